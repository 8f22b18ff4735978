/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.ui.RecognizerDialogListener): receives what
 * RecognizerDialog recognised, then the end of the session.
 */
package com.iflytek.ui;

import java.util.ArrayList;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

public interface RecognizerDialogListener {

	public void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	public void onEnd(SpeechError error);
}

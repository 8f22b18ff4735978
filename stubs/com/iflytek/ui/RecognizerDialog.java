/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.ui.RecognizerDialog): no recording and no
 * recognition service. show() opens a plain dialog in which the user types what they would say;
 * "确定" hands the text to the listener's onResults as one RecognizerResult (isLast true) and then
 * calls onEnd(null). "取消" closes the dialog and reports nothing. The app id, engine and sample
 * rate are accepted and not used.
 */
package com.iflytek.ui;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

public class RecognizerDialog {

	private Context mContext;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, String params) {
		mContext = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void show() {
		final EditText edit = new EditText(mContext);
		new AlertDialog.Builder(mContext).setTitle("语音输入").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						results.add(new RecognizerResult(edit.getText().toString()));
						mListener.onResults(results, true);
						mListener.onEnd(null);
					}
				}).setNegativeButton("取消", null).show();
	}
}

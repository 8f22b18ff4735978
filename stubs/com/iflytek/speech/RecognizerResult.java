/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech.RecognizerResult): one piece of
 * recognised text, here the text the user typed into the stand-in RecognizerDialog.
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}

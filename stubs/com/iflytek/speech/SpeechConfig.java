/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech.SpeechConfig): the recording sample
 * rates the screens choose from. The typed stand-in (RecognizerDialog) records nothing.
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}

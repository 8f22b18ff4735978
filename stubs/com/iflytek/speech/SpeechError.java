/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech.SpeechError): the error a session can
 * end with. The typed stand-in (RecognizerDialog) never fails, so onEnd always gets null.
 */
package com.iflytek.speech;

public class SpeechError {
}

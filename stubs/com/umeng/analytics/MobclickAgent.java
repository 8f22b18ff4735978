/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent
 * anywhere; each call is written to the Android log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String id) {
		Log.i(TAG, "onEvent " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i(TAG, "onEvent " + id + " " + label);
	}

	public static void onEvent(Context context, String id, Map<String, String> map) {
		Log.i(TAG, "onEvent " + id + " " + map);
	}

	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getName());
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void setSessionContinueMillis(long millis) {
		Log.i(TAG, "setSessionContinueMillis " + millis);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		// The real MobclickAgent uses onResume and onPause to time each activity's session; this
		// stub only logs the call.
		Log.i(TAG, "onResume " + context.getClass().getName());
	}
}

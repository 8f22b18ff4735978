/*
 * Stand-in for the ad SDK: the detail screen's back and forward icons as plain solid-colour
 * placeholders (Android's own colour resources); disabled buttons are grey.
 */
package com.umeng.ad.resource;

import android.content.Context;

public class AdResourceUtil {

	public static int getBackIcon(Context context) {
		return android.R.color.holo_blue_dark;
	}

	public static int getBackDisabledIcon(Context context) {
		return android.R.color.darker_gray;
	}

	public static int getForwardIcon(Context context) {
		return android.R.color.holo_green_dark;
	}

	public static int getForwardDisabledIcon(Context context) {
		return android.R.color.darker_gray;
	}
}

/*
 * Stand-in for the ad SDK: converts dp to pixels with the display density that init reads.
 */
package com.umeng.common.util;

import android.content.Context;

public class DisplayUtil {

	private static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}
}

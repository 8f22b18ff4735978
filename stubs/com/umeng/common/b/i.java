/*
 * Stand-in for the ad SDK: a(dp) converts dp to pixels with the display density.
 */
package com.umeng.common.b;

import android.content.res.Resources;

public class i {

	public static int a(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Stand-in for the ad SDK: the banners' icons as plain solid-colour placeholders, and the info
 * logo drawn over image ads (Android's own info icon).
 */
package com.umeng.ad.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class AdResourceUtil {

	public static Drawable getBrowseIcon(Context context) {
		return new ColorDrawable(0xff0099cc);
	}

	public static Drawable getDownloadIcon(Context context) {
		return new ColorDrawable(0xff669900);
	}

	public static Drawable getDetailIcon(Context context) {
		return new ColorDrawable(0xffff8800);
	}

	public static Drawable getDefaultIcon(Context context) {
		return new ColorDrawable(0xffaaaaaa);
	}

	/** A bitmap resource, as BitmapFactory.decodeResource needs. */
	public static int getInfoLogoId(Context context) {
		return android.R.drawable.ic_dialog_info;
	}
}

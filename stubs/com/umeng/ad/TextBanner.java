/*
 * Stand-in for the ad SDK: the text banner: icon, title and text, action icon.
 */
package com.umeng.ad;

import android.content.Context;

public class TextBanner extends AdBanner {

	public TextBanner(Context context, AdEventListener listener) {
		super(context, listener);
	}
}

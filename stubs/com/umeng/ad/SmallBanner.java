/*
 * Stand-in for the ad SDK: the small banner: title and text with the action icon, no icon.
 */
package com.umeng.ad;

import android.content.Context;
import android.view.View;

public class SmallBanner extends AdBanner {

	public SmallBanner(Context context, AdEventListener listener) {
		super(context, listener);
		iconView.setVisibility(View.GONE);
	}
}

/*
 * Stand-in for the ad SDK: the image banner: one picture over the whole banner, in place of the
 * icon, title and text.
 */
package com.umeng.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageBanner extends AdBanner {

	ImageView imageView;

	public ImageBanner(Context context, AdEventListener listener) {
		super(context, listener);
		iconView.setVisibility(View.GONE);
		textColumn.setVisibility(View.GONE);
		actionView.setVisibility(View.GONE);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		view.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}

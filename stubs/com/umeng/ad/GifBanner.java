/*
 * Stand-in for the ad SDK: the GIF banner: an AdImageView over the whole banner, in place of the
 * icon, title and text.
 */
package com.umeng.ad;

import java.io.InputStream;

import android.content.Context;
import android.view.View;

public class GifBanner extends AdBanner {

	AdImageView imageView;

	public GifBanner(Context context, AdEventListener listener) {
		super(context, listener);
		iconView.setVisibility(View.GONE);
		textColumn.setVisibility(View.GONE);
		actionView.setVisibility(View.GONE);
		imageView = new AdImageView(context);
		view.addView(imageView);
	}

	/** bannerStream gives the first picture; frameStream is read again for the frames. */
	public void loadGif(AdView adView, InputStream bannerStream, InputStream frameStream) {
		imageView.init(adView, bannerStream, frameStream, context);
	}
}

/*
 * Stand-in for the ad SDK: loadImage fetches a picture on its own thread through the file cache
 * and puts it into the image view on the main thread.
 */
package com.umeng.common.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class ImageLoader {

	public static void loadImage(final Context context, final ImageView imageView, final String url,
			final boolean cache) {
		new Thread() {
			public void run() {
				try {
					final Drawable drawable = Drawable.createFromPath(i.a(context, url));
					imageView.post(new Runnable() {
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				} catch (Exception e) {
					Log.e("Uyun", "load image " + url + " failed: " + e.getMessage());
				}
			}
		}.start();
	}
}

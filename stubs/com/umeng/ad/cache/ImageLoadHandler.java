/*
 * Stand-in for the ad SDK: on the main thread, puts the picture an ImageLoadThread fetched into
 * its image view.
 */
package com.umeng.ad.cache;

import android.os.Handler;
import android.os.Message;

public class ImageLoadHandler extends Handler {

	private ImageLoadThread thread;

	public ImageLoadHandler(ImageLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		if (thread.target.drawable != null) {
			thread.imageView.setImageDrawable(thread.target.drawable);
		}
	}
}

/*
 * Stand-in for the ad SDK: on the main thread, hands the two streams a StreamLoadThread opened to
 * its GIF banner.
 */
package com.umeng.ad.cache;

import android.os.Handler;
import android.os.Message;

import com.umeng.ad.GifBanner;

public class StreamLoadHandler extends Handler {

	private StreamLoadThread thread;

	public StreamLoadHandler(StreamLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		((GifBanner) thread.holder).loadGif(thread.adView, thread.primaryStream, thread.secondaryStream);
	}
}

/*
 * Stand-in for the ad SDK: downloads an ad's file on its own thread into the app's cache
 * directory and tells the listener.
 */
package com.umeng.common.net;

import android.content.Context;

public class DownloadAgent {

	private Context context;
	private String url;
	private DownloadListener listener;

	public DownloadAgent(Context context, String type, String name, String url, DownloadListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	public void start() {
		new Thread() {
			public void run() {
				listener.onStart();
				String path = i.a(context, url);
				if (path == null) {
					listener.onEnd(1, "download failed: " + url);
				} else {
					listener.onProgressUpdate(100);
					listener.onEnd(0, path);
				}
			}
		}.start();
	}
}

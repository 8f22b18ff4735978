/*
 * Stand-in for the ad SDK: waits the interval, then calls timeup on the thread that made it.
 */
package com.umeng.ad;

import android.os.Handler;

public class RefreshTimer extends Thread {

	private AdLoadCallback callback;
	private long interval;
	private Handler handler = new Handler();

	public RefreshTimer(AdLoadCallback callback, long interval) {
		this.callback = callback;
		this.interval = interval;
	}

	@Override
	public void run() {
		try {
			sleep(interval);
		} catch (InterruptedException e) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				callback.timeup();
			}
		});
	}
}

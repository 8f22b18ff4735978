/*
 * Stand-in for the ad SDK: sendAsync sends a report request (HTTP GET) on its own thread.
 */
package com.umeng.common.net;

import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.util.Log;

import com.umeng.ad.net.ReportRequest;

public class f {

	public void sendAsync(final ReportRequest request, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("Uyun", "report " + request.url + " failed: " + e.getMessage());
				}
			}
		}.start();
	}
}

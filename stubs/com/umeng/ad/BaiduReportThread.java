/*
 * Stand-in for the ad SDK: sends the AdView's Baidu report address.
 */
package com.umeng.ad;

import com.umeng.ad.cache.CacheFetcher;

public class BaiduReportThread extends Thread {

	private AdView adView;

	public BaiduReportThread(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		CacheFetcher.sendReport(adView.baiduReportUrl);
	}
}

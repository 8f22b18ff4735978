/*
 * Stand-in for the ad SDK: "确定" in the download question downloads the ad's app.
 */
package com.umeng.ad;

import android.content.DialogInterface;

import com.umeng.ad.model.AdItem;
import com.umeng.common.net.DownloadAgent;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

	private AdView adView;
	private AdItem adItem;

	public ConfirmClickListener(AdView adView, AdItem adItem) {
		this.adView = adView;
		this.adItem = adItem;
	}

	public void onClick(DialogInterface dialog, int which) {
		new DownloadAgent(adView.context, "ad", adItem.appName, adItem.downloadUrl, adView).start();
	}
}

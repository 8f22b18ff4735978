/*
 * Stand-in for the ad SDK: told by AdManager how many ads came back. With none the AdView stays
 * hidden and may ask again; with some it is shown and starts its rotation.
 */
package com.umeng.ad;

import android.view.View;

public class AdDataCallback {

	private AdView adView;

	public AdDataCallback(AdView adView) {
		this.adView = adView;
	}

	public void onAdsLoaded(int count) {
		adView.getDataRun = false;
		if (count > 0) {
			adView.setVisibility(View.VISIBLE);
			adView.timeup();
		}
	}
}

/*
 * Stand-in for the ad SDK: the app's listener on an AdView.
 */
package com.umeng.ad;

public interface AdListener {

	void onRequestSuccess(AdView adView);
}

/*
 * Stand-in for the ad SDK: called on the main thread when the next ad is due.
 */
package com.umeng.ad;

public interface AdLoadCallback {

	void timeup();
}

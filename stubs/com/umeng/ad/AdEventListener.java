/*
 * Stand-in for the ad SDK: a banner tells its AdView that it was clicked.
 */
package com.umeng.ad;

public interface AdEventListener {

	void adClickEvent();
}

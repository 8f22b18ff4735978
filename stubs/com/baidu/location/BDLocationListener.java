/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the listener LocationClient reports
 * fixes to. See LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}

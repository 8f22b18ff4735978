/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one fix, with its type, coordinates
 * and address line. See LocationClient.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from GPS; this stand-in never reports it. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network locator, the only type this stand-in reports. */
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private double latitude;
	private double longitude;
	private String addrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

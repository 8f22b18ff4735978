/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the client's options. The stand-in
 * accepts them and ignores them: every start() reports the device's last known fix once, as
 * LocationClient says.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setServiceName(String serviceName) {
	}
}

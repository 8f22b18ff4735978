/*
 * Stand-in for the ad SDK: a report sent to the ad server's tracking address.
 */
package com.umeng.ad.net;

public class ReportRequest {

	public String url;

	public ReportRequest(String url) {
		this.url = url;
	}
}

/*
 * Stand-in for the ad SDK: a request to the ad server for text.
 */
package com.umeng.ad.net;

public class TextRequest {

	public String url;

	public TextRequest(String url) {
		this.url = url;
	}
}

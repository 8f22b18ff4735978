/*
 * Stand-in for the ad SDK: a request to the ad server for text.
 */
package com.umeng.ad.net;

public class TextRequest {

	public TextRequest(String url) {
	}
}

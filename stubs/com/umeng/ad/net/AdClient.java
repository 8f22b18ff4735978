/*
 * Stand-in for the ad SDK: the client of the ad server, which has no ads to give: every request
 * is answered with an empty response (data null).
 */
package com.umeng.ad.net;

public class AdClient {

	public TextResponse execute(TextRequest request, Class<TextResponse> responseClass) {
		return new TextResponse();
	}
}

/*
 * Stand-in for the ad SDK: the ad server's answer; data is null when it carries nothing.
 */
package com.umeng.ad.net;

import org.json.JSONObject;

public class TextResponse {

	public JSONObject data;
}

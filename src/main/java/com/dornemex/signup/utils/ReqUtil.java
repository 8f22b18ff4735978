/*
 * Merges fixed session fields, read from saved settings, with the caller's map, sends them by GET
 * and parses the reply as one JSON object.
 */
package com.dornemex.signup.utils;

import android.content.Context;

import com.dornemex.signup.common.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 列表请求：带上与BaseAPI相同的会话参数（session_id, imei_num, app, client, userName），
 * 加上调用者的参数（mode, date, currentPage, pageSize, groupId/userId ...），GET到Constants.SERVER_URL，
 * 返回应答的JSONObject。
 */
public class ReqUtil {

	public static JSONObject reqData(Context context, Map data) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", CommonUtils.getStringByKey(context, "sessionid"));
		params.put("imei_num", AndroidDeviceInfo.getImei());
		params.put("app", "icrm:signin");
		params.put("client", "android");
		params.put("userName", CommonUtils.getStringByKey(context, "username"));
		// Caller entries go in last, so a caller key such as session_id replaces the stored value;
		// String.valueOf turns 20 into "20" and null into "null".
		for (Object key : data.keySet()) {
			params.put(key.toString(), String.valueOf(data.get(key)));
		}
		String result = new HttpUtils(context).executeGet(Constants.SERVER_URL, params);
		NLog.i("ReqUtil", params.get("mode") + "--" + result);
		// A reply that is not a JSON object throws JSONException to the caller.
		return new JSONObject(result);
	}
}

/*
 * Base for the API clients: holds the Context and a request parameter map that each subclass fills
 * and sends, and lazily builds one shared Jackson ObjectMapper.
 */
package com.dornemex.signup.api;

import android.content.Context;

import com.dornemex.signup.utils.AndroidDeviceInfo;
import com.dornemex.signup.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public abstract class BaseAPI {


	protected Context mContext;
	protected Map<String, String> params;
	
	private static ObjectMapper objectMapper = null;
	

	
	/**
	 * Built on the first call and reused afterwards. It writes every property, null ones included,
	 * and ignores JSON fields that have no matching Java property instead of failing.
	 */
	public static ObjectMapper getObjectMapper() {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
			objectMapper.getSerializationConfig().setSerializationInclusion(
					JsonSerialize.Inclusion.ALWAYS);
			objectMapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return objectMapper;
	}
	
	public BaseAPI(Context context, boolean isParameter) {
		mContext = context;
		params = new HashMap<String, String>();
		// When isParameter is true, every request from this instance starts with five values: the
		// session id and user name read through CommonUtils under the keys sessionid and username,
		// the device IMEI, and fixed app and client tags.
		if (isParameter) {
			params.put("session_id",CommonUtils.getStringByKey(mContext, "sessionid"));
			params.put("imei_num", AndroidDeviceInfo.getImei());
			params.put("app", "icrm:signin");
			params.put("client", "android");
			params.put("userName", CommonUtils.getStringByKey(context, "username"));
		}
	}
}

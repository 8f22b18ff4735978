/*
 * Wraps three server calls. Each one creates an HttpUtils, puts its arguments into the params map
 * inherited from BaseAPI and sends it, then logs the raw reply. A non-empty reply is mapped to a
 * model with the inherited ObjectMapper and an empty one yields null. Network and parse failures
 * propagate as exceptions. Login is sent by POST, while sign-login and the version check use GET.
 */
package com.dornemex.signup.api;

import android.content.Context;

import com.dornemex.signup.common.Constants;
import com.dornemex.signup.model.LoginResult;
import com.dornemex.signup.model.User;
import com.dornemex.signup.model.VersionResult;
import com.dornemex.signup.utils.HttpUtils;
import com.dornemex.signup.utils.NLog;
import com.dornemex.signup.utils.StringUtils;

/**
 * 登录、验证登录和版本检查的接口。参数以UTF-8 URL编码发送，返回JSON（Jackson读取）。
 * 登录:     POST Constants.SERVER_URL_MAUTH + "login"  (http://m.signin.example/api/mauth/login)
 *           参数 user_name, password, imei_num, mac, resolution, system_version, version
 *           返回 LoginResult: session_id, user_name, user_id, realname ... ；失败时只有 msg（无 session_id）
 * 验证登录: GET  Constants.SERVER_URL_MAUTH + "signlogin"  (http://m.signin.example/api/mauth/signlogin)
 *           参数 identify, token
 *           返回 User: session_id, user_name, realname, expire_time, imei_num ；失败时无 session_id
 * 版本:     GET  Constants.SERVER_URL_MPUB  (http://imobile.app.signin.example/install/check/feature/421)，无参数
 *           返回 VersionResult: version_name, version_number, description, version_url
 */
public class LoginAPI extends BaseAPI {

	public LoginAPI(Context context, boolean isParameter) {
		super(context, isParameter);
	}

	// 登录
	public LoginResult getLoginData(String user, String password, String imei, String mac,
			String resolution, String systemVersion, String version) throws Exception {
		HttpUtils httpUtils = new HttpUtils(mContext);
		LoginResult result = null;

		// Keys must match the server's form field names; HttpUtils sends a null value as an empty
		// string.
		params.put("user_name", user);
		params.put("password", password);
		params.put("imei_num", imei);
		params.put("mac", mac);
		params.put("resolution", resolution);
		params.put("system_version", systemVersion);
		params.put("version", version);
		// POST puts the fields in the request body; the GET calls below put theirs in the URL
		// query.
		String resultArr = httpUtils.executePost(Constants.SERVER_URL_MAUTH + "login", params);
		NLog.i("aa", "---登录--" + resultArr);
		// Callers must check for null, because an empty reply gives null rather than an error
		// object; a failed login still parses, only without session_id.
		if (!StringUtils.isEmpty(resultArr)) {
			result = getObjectMapper().readValue(resultArr, LoginResult.class);
		}
		return result;
	}

	// 验证登录
	public User getSignLoginData(String identify, String token) throws Exception {
		HttpUtils httpUtils = new HttpUtils(mContext);
		User result = null;

		params.put("identify", identify);
		params.put("token", token);
		// identify and token travel in the URL query string.
		String resultArr = httpUtils.executeGet(Constants.SERVER_URL_MAUTH + "signlogin", params);
		NLog.i("aa", "---验证登录--" + resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = getObjectMapper().readValue(resultArr, User.class);
		}
		return result;
	}

	// 版本检查
	public VersionResult getVersionData() throws Exception {
		HttpUtils httpUtils = new HttpUtils(mContext);
		VersionResult result = null;

		// Sends the params map as it stands; this method adds nothing to it.
		String resultArr = httpUtils.executeGet(Constants.SERVER_URL_MPUB, params);
		NLog.i("aa", "---版本检查--" + resultArr);
		if (!StringUtils.isEmpty(resultArr)) {
			result = getObjectMapper().readValue(resultArr, VersionResult.class);
		}
		return result;
	}
}

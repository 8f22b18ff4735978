/*
 * Sends a form-encoded map by GET as a query string or by POST as the body, using
 * HttpURLConnection. It returns the whole reply through JSONHelper.jsonReader and always
 * disconnects afterwards. An HTTP error status makes getInputStream throw, and that exception
 * reaches the caller.
 */
package com.dornemex.signup.utils;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：参数以UTF-8 URL编码，返回响应内容（UTF-8文本）。值为null的参数以空串发送。
 */
public class HttpUtils {

	public HttpUtils(Context context) {
	}

	public String executeGet(String url, Map<String, String> params) throws Exception {
		String query = encode(params);
		// With an empty map no "?" is appended, so the bare URL is requested.
		HttpURLConnection conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
		return read(conn);
	}

	public String executePost(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		// Output must be enabled before getOutputStream is called.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// "&" goes only between pairs: {a=1, b="x y"} gives "a=1&b=x+y", in the map's
			// iteration order.
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private String read(HttpURLConnection conn) throws Exception {
		try {
			return JSONHelper.jsonReader(conn.getInputStream());
		} finally {
			// The finally block disconnects on read errors as well.
			conn.disconnect();
		}
	}
}

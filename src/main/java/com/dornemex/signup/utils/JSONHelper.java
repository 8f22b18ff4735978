/*
 * Reads a stream fully as UTF-8 text and flattens a JSON array of objects into a list of maps.
 */
package com.dornemex.signup.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * 以UTF-8读出流中的全部文本，并关闭流
	 */
	public static String jsonReader(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		// Decoding happens only after all bytes are collected, so a multi-byte character split
		// across two 4096-byte reads still decodes correctly.
		return bos.toString("UTF-8");
	}

	/**
	 * 对象数组转为Map列表，值保持原样
	 */
	public static List<Map<String, Object>> jsonArrayToList(JSONArray array) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException if an element is not an object.
			JSONObject obj = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<?> keys = obj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Nested objects and arrays stay JSONObject or JSONArray, and JSON null stays
				// JSONObject.NULL rather than Java null.
				map.put(key, obj.get(key));
			}
			list.add(map);
		}
		return list;
	}
}

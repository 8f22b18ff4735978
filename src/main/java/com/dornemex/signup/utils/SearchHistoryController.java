/*
 * Each history is a JSON array of flat string maps stored under its own settings key.
 * getHistoryListByKey parses that text back into a list. setNewHistory reads the list, drops
 * entries with the same kSearchString and puts the new map first. It then trims the list to
 * MAX_COUNT and writes it back.
 */
package com.dornemex.signup.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索历史：按key分别保存在应用配置中（JSON文本），最新的在前；同一搜索串只保留最新一条，最多保留MAX_COUNT条。
 */
public class SearchHistoryController {

	private static final int MAX_COUNT = 10;

	private static SearchHistoryController instance = new SearchHistoryController();

	public static SearchHistoryController getInstance() {
		return instance;
	}

	public List<Map<String, String>> getHistoryListByKey(Context context, String key) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String json = CommonUtils.getStringByKey(context, key);
		// With no stored history the method returns an empty list without parsing.
		if (json.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator<?> keys = obj.keys();
				while (keys.hasNext()) {
					String name = (String) keys.next();
					map.put(name, obj.getString(name));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * synchronized stops two calls on this instance from interleaving their read-modify-write of
	 * one key; reads through getHistoryListByKey take no lock.
	 */
	public synchronized void setNewHistory(Context context, Map<String, String> history, String key) {
		List<Map<String, String>> list = getHistoryListByKey(context, key);
		for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext();) {
			String str = it.next().get("kSearchString");
			// Only an exact string match is removed; a new entry without kSearchString removes
			// nothing.
			if (str != null && str.equals(history.get("kSearchString"))) {
				it.remove();
			}
		}
		list.add(0, history);
		JSONArray array = new JSONArray();
		// With 10 stored and a new distinct search there are 11 entries, and the oldest is not
		// written.
		for (int i = 0; i < list.size() && i < MAX_COUNT; i++) {
			array.put(new JSONObject(list.get(i)));
		}
		CommonUtils.addConfigInfo(context, key, array.toString());
	}
}

/*
 * Fills TextViews from a Map by key. propName[i] pairs with viewIds[i]: setViewValue looks each
 * view up on every call, while setupViewMap looks them up once and keeps them in the row's tag for
 * setViewValueByViewMap.
 */
package com.dornemex.signup.utils;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 按属性名把Map里的值显示到TextView上；值为null时显示空串
 */
public class ViewUtil {

	public static void setViewValue(View convertView, Map map, String[] propName, int[] viewIds) {
		for (int i = 0; i < propName.length; i++) {
			// viewIds must be at least as long as propName, and every id must name a TextView,
			// because setText casts the view.
			setText(convertView.findViewById(viewIds[i]), map.get(propName[i]));
		}
	}

	/**
	 * 查找一次各属性对应的View，保存在convertView的tag中
	 */
	public static void setupViewMap(View convertView, String[] propName, int[] viewIds) {
		Map<String, View> viewMap = new HashMap<String, View>();
		for (int i = 0; i < propName.length; i++) {
			viewMap.put(propName[i], convertView.findViewById(viewIds[i]));
		}
		convertView.setTag(viewMap);
	}

	public static void setViewValueByViewMap(Map viewMap, Map map) {
		for (Object key : viewMap.keySet()) {
			setText((View) viewMap.get(key), map.get(key));
		}
	}

	private static void setText(View view, Object value) {
		((TextView) view).setText(value == null ? "" : value.toString());
	}
}

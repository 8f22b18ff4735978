/*
 * Small helpers for empty-string checks, the version name, the distance between coordinates and
 * date reformatting.
 */
package com.dornemex.signup.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtils {

	/**
	 * Equatorial radius in metres, used here as the radius of a sphere.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String getVersionName(Context context) {
		return CommonUtils.getVerName(context);
	}

	/**
	 * 两点间的距离（米），球面公式
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine form: two points 0.001 degree of latitude apart give 1.745e-5 rad, times
		// 6378137, about 111.3 metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 按format解析日期字符串并以同一格式返回，如"2013-03-01 08:30:00"按"yyyy-MM-dd HH:mm"得"2013-03-01 08:30"；
	 * 解析不了时原样返回
	 */
	public static String createDateByformateStr(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// parse reads from the start and ignores text past the pattern, so trailing seconds
			// are dropped before the value is reformatted with the same pattern.
			return sdf.format(sdf.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}

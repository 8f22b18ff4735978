/*
 * Keeps app settings as strings and booleans in one private SharedPreferences file. It also offers
 * small helpers for today's date, the app's version name and writing UTF-8 text to a file.
 */
package com.dornemex.signup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

import com.dornemex.signup.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用配置（SharedPreferences: Constants.SIGNUP_SYSTEM）及常用方法
 */
public class CommonUtils {

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(Constants.SIGNUP_SYSTEM, Context.MODE_PRIVATE);
	}

	public static void addConfigInfo(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller until the value is stored.
		getShare(context).edit().putString(key, value).commit();
	}

	public static void addConfigInfo(Context context, String key, boolean value) {
		getShare(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 未设置时返回""
	 */
	public static String getStringByKey(Context context, String key) {
		return getShare(context).getString(key, "");
	}

	/**
	 * 未设置时返回false
	 */
	public static boolean getBooleanByKey(Context context, String key) {
		return getShare(context).getBoolean(key, false);
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		// A new SimpleDateFormat each call avoids sharing one between threads; the default time
		// zone decides which day counts as today.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 应用的版本名称(versionName)
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// A failed lookup of the app's own package returns an empty string instead of
			// throwing.
			return "";
		}
	}

	/**
	 * 以UTF-8写入文本，覆盖原文件
	 */
	public static void saveData(String text, File file) {
		try {
			// FileOutputStream truncates an existing file first; write errors are only printed and
			// the caller is not told.
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Static helpers for Android screens: a long toast, a progress dialog, share and e-mail choosers,
 * checks for a mounted SD card and a proxy connection, and string settings kept in the private
 * preference file named "application". addSysMap and getSysMap both go through getSysShare, so
 * they read and write the same store.
 */
package com.dornemex.signup.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.widget.Toast;

public class AndroidUtils {

	public static void Toast(Context context, String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
	}

	/**
	 * 添加配置记录
	 * 
	 * @param mContext
	 * @param key
	 * @param token
	 */
	public static void addSysMap(Context mContext, String key, String token) {
		// commit writes synchronously, so a getSysMap call made right after this sees the new
		// value.
		SharedPreferences.Editor mEditor = getSysShare(mContext).edit();
		mEditor.putString(key, token);
		mEditor.commit();
	}

	/**
	 * 检查SD卡是否存在
	 */
	public static boolean checkSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取配置记录
	 * 
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static String getSysMap(Context mContext, String key) {
		// A missing key yields an empty string, not null.
		return getSysMap(mContext, key, "");
	}

	/**
	 * 获取配置记录
	 * 
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static String getSysMap(Context mContext, String key, String defValue) {
		SharedPreferences mShared = getSysShare(mContext);
		if (mShared != null) {
			return mShared.getString(key, defValue);
		} else {
			return defValue;
		}
	}

	/**
	 * 获得系统配置
	 * 
	 * @param mContext
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSysShare(Context mContext) {
		return mContext.getSharedPreferences("application",
				Context.MODE_PRIVATE);
	}

	/**
	 * 判断是否是通过wap接入
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isWap(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// An active WIFI connection always counts as direct. On any other network, or with no
		// active one, a system default proxy host makes it count as wap.
		if (activeNetInfo != null
				&& "WIFI".equals(activeNetInfo.getTypeName())) {
			return false;
		} else {
			String proxyHost = Proxy.getDefaultHost();
			return proxyHost == null ? false : true;
		}
	}

	/**
	 * 发送邮件
	 * 
	 * @param context
	 * @param address
	 *            邮件地址
	 * @param body
	 *            邮件内容
	 * @param subject
	 *            标题
	 * @param title
	 *            对话框标签
	 */
	public static void sendEmail(Context context, String address, String body,
			String subject, String title) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The address goes in as a one-element array because EXTRA_EMAIL takes a list of
		// recipients.
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 分享
	 * 
	 * @param content
	 * @param mActvity
	 * @param subject
	 */
	public static void share(String content, Activity mActvity, String subject) {
		Intent picShareIntent = new Intent(Intent.ACTION_SEND);
		picShareIntent.setType("text/plain");
		picShareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		picShareIntent.putExtra(Intent.EXTRA_TEXT, content);
		// The activity's own title is used as the chooser heading.
		mActvity.startActivity(Intent.createChooser(picShareIntent, mActvity.getTitle()));
	}

	public static ProgressDialog showDialog(Context context, String message) {
		// The dialog is indeterminate, has an empty title and is already showing when returned.
		// The back key can dismiss it, and otherwise the caller must dismiss it.
		ProgressDialog dialog = ProgressDialog.show(context, "", message, true);
		dialog.setCancelable(true);
		return dialog;
	}
}

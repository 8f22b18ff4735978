/*
 * Collects device, telephony, network and screen details into one object and writes them out as a
 * JSON-style string. getAndroidDeviceInfo fills every field through the setters from
 * TelephonyManager, Build, the Wi-Fi check and the display metrics, and toJsonString reads them
 * back in a fixed key order. Device name, software version, phone number, IMEI, phone type and
 * screen size are held in static fields. They are shared by all instances, and the static getters
 * return whatever the latest fill stored; the other fields belong to each instance.
 */
package com.dornemex.signup.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class AndroidDeviceInfo {
	private static String deviceName;// 手机型号
	private static String deviceSoftwareVersion;// 手机设备软件版本信息 IMEI&SV
	private static String line1Number;// 手机电话号
	private static String imei;// 手机设备Id
	private String networkType;// 手机网络类型，如：3
	private String operatorName;// 网络运营商名称，如：CHINA UNICOM
	private String networkCountryIso;// 网络CountryIso，如：cn。
	private static String phoneType;// 电话类型，如GSM、CDMA
	private static String screenSize;// 手机屏幕分辨率
	private String isWifi;// 是否为WIFI网络
	private String userID;
	private String sysDateTime;// 系统时间

	public AndroidDeviceInfo() {
	}

	/**
	 * The Context must be able to supply the telephony service. The network type and phone type
	 * are stored as their integer codes in text form, isWifi as "true" or "false", and userID
	 * always starts empty.
	 */
	public static AndroidDeviceInfo getAndroidDeviceInfo(Context context) {
		AndroidDeviceInfo androidDeviceInfo = new AndroidDeviceInfo();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The model comes from Build rather than the telephony service.
		androidDeviceInfo.setDeviceName(Build.MODEL);
		androidDeviceInfo.setDeviceSoftwareVersion(tm
				.getDeviceSoftwareVersion());
		androidDeviceInfo.setImei(tm.getDeviceId());
		androidDeviceInfo.setIsWifi(String.valueOf(isWiFiActive(context)));
		androidDeviceInfo.setLine1Number(tm.getLine1Number());
		androidDeviceInfo.setNetworkCountryIso(tm.getNetworkCountryIso());
		androidDeviceInfo.setNetworkType(String.valueOf(tm.getNetworkType()));
		androidDeviceInfo.setOperatorName(tm.getNetworkOperatorName());
		androidDeviceInfo.setPhoneType(String.valueOf(tm.getPhoneType()));
		androidDeviceInfo.setScreenSize(getDisplayMetrics(context));
		androidDeviceInfo.setSysDateTime(getCurrentDateTime());
		androidDeviceInfo.setUserID("");
		return androidDeviceInfo;
	}

	/**
	 * Formats the current time in the default time zone with a two-digit year and minute
	 * precision, as yy-MM-dd HH:mm. A new formatter is made on each call.
	 */
	public static String getCurrentDateTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm");
		return formatter.format(date);
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static String getDeviceSoftwareVersion() {
		return deviceSoftwareVersion;
	}

	/**
	 * Only width and height reach the returned value, joined by an asterisk, so a 720 by 1280
	 * pixel display gives "720*1280". The values come from the application's current resources, so
	 * they follow the current orientation.
	 */
	public static String getDisplayMetrics(Context context) {
		String str = "";
		int widthPixels = 0;
		int heightPixels = 0;
		float density = 0;
		float xdpi = 0;
		float ydpi = 0;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		density = dm.density;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
		str += ("The absolute width:" + String.valueOf(widthPixels) + "pixels\n");
		str += ("The absolute heightin:" + String.valueOf(heightPixels) + "pixels\n");
		str += ("The logical density of the display.:" + String.valueOf(density) + "\n");
		str += ("X dimension :" + String.valueOf(xdpi) + "pixels per inch\n");
		str += ("Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n");
		return String.valueOf(widthPixels) + "*" + String.valueOf(heightPixels);
	}

	public static String getImei() {
		return imei;
	}

	public static String getPhoneType() {
		return phoneType;
	}

	public static String getScreenSize() {
		return screenSize;
	}

	/**
	 * Scans every network the system reports and returns true on the first one whose type name is
	 * WIFI and that is connected. A missing service, a null list or any exception gives false.
	 */
	public static boolean isWiFiActive(Context inContext) {
		try {
			Context context = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI")
								&& info[i].isConnected()) {
							return true;
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public String getIsWifi() {
		return isWifi;
	}

	public String getLine1Number() {
		return line1Number;
	}

	public String getNetworkCountryIso() {
		return networkCountryIso;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getUserID() {
		return userID;

	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIsWifi(String isWifi) {
		this.isWifi = isWifi;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Every value is wrapped in quotes, so numeric codes and the isWifi flag come out as strings.
	 * A null field is written as the text null inside quotes, not as a JSON null.
	 */
	public String toJsonString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"deviceName\":");
		sb.append("\"");
		sb.append(this.deviceName);
		sb.append("\"");
		sb.append(",");
		sb.append("\"deviceSoftwareVersion\":");
		sb.append("\"");
		sb.append(this.deviceSoftwareVersion);
		sb.append("\"");
		sb.append(",");
		sb.append("\"line1Number\":");
		sb.append("\"");
		sb.append(this.line1Number);
		sb.append("\"");
		sb.append(",");
		sb.append("\"imei\":");
		sb.append("\"");
		sb.append(this.imei);
		sb.append("\"");
		sb.append(",");
		sb.append("\"networkType\":");
		sb.append("\"");
		sb.append(this.networkType);
		sb.append("\"");
		sb.append(",");
		sb.append("\"operatorName\":");
		sb.append("\"");
		sb.append(this.operatorName);
		sb.append("\"");
		sb.append(",");
		sb.append("\"networkCountryIso\":");
		sb.append("\"");
		sb.append(this.networkCountryIso);
		sb.append("\"");
		sb.append(",");
		sb.append("\"phoneType\":");
		sb.append("\"");
		sb.append(this.phoneType);
		sb.append("\"");
		sb.append(",");
		sb.append("\"screenSize\":");
		sb.append("\"");
		sb.append(this.screenSize);
		sb.append("\"");
		sb.append(",");
		sb.append("\"isWifi\":");
		sb.append("\"");
		sb.append(this.isWifi);
		sb.append("\"");
		sb.append(",");
		sb.append("\"userID\":");
		sb.append("\"");
		sb.append(this.userID);
		sb.append("\"");
		sb.append(",");
		sb.append("\"sysDateTime\":");
		sb.append("\"");
		sb.append(this.sysDateTime);
		sb.append("\"");
		sb.append("}");
		return sb.toString();
	}

}

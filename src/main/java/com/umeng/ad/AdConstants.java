/*
 * Holds the ad package's shared static settings: server endpoints, key names for intents, bundles
 * and stored data, time spans, the slide animation mode, and user-facing download messages. Most
 * fields are mutable statics, so a change made by one class is seen by every other reader. For
 * example, AdDetailActivity reads AnimationType to pick its slide direction, and its close button
 * sets UserExit.
 */
package com.umeng.ad;

import java.io.InputStream;

public class AdConstants {
	public static String UYUN = "Uyun";
	public static String UYUN_TYPE = "UyunType";
	public static String UYUN_SLOTID = "UyunSlotid";
	public static String UYUN_CLIENTID = "UyunClientid";
	public static String UYUN_SDK_Version = "2.0.0";

	/**
	 * A shared lock object, so that code which synchronizes on it runs one thread at a time.
	 */
	public static final Object getDataMutex = new Object();

	/**
	 * Each endpoint ends in "?" so that callers can append query parameters directly.
	 */
	protected  static String adLoadUrl = "http://www.adserver.example/a/l?";
	protected  static String adBannerUrl = "http://www.adserver.example/a/b?";
	protected  static String trackUrl = "http://www.adserver.example/a/t?";
	protected  static String downloadUrl = "http://www.adserver.example/a/dl?";
	protected  static String openUrl = "http://www.adserver.example/a/op?";

	public static InputStream IS = null;
	public static boolean TESTMODE = false;
	public static boolean TESTMODE_2 = false;
	public static boolean TESTMODE_3 = true;
	public static boolean TESTMODE_4 = false;

	protected static String redirectUrl = "http://www.adserver.example/r/t?url=bWVkaWFfaWQ9MTAwMTcmYWRob2xkZXJfaWQ9NzY4MDNlYzFkMWRmYWE0NyZhZGhvbGRlcl9pZHg9MCZzdHlsZV9pZD0wJmNyZWF0aXZlX2lkPTU5NyZwcmljZT0wLjImY29zdF9wZXI9MCZjbGlja191cmw9aHR0cDovL3d3dy51eXVuYWQuY29tL3Q/Yz05OTk5JnM9OTk5OQ==";

	protected static String dynamicAdUrl = "http://www.adserver.example/a/dy?";

	protected static String downloadNotifyUrl = "http://www.adserver.example/a/dn?";

	public static String APPKEY = "";

	public static String SEND = "send";
	public static String SUCCESS = "success";
	/**
	 * Name of the intent extra that AdDetailActivity reads to get the page it loads.
	 */
	public static String URL = "uyun_url";


	/**
	 * These prefixes are joined with another string to build distinct key names.
	 */
	protected static String uyunStatePrefix = "uyun_state_";
	protected static String uyunCachePrefix = "uyun_cache_";

	protected static String lastTypeKey = "last_type";
	protected static String endMillisKey = "end_millis";

	/**
	 * These spans are in milliseconds: 1000L * 60 * 60 = 3,600,000. The leading long literal keeps
	 * the whole product in long arithmetic.
	 */
	public static long TIME_ONE_HOUR = 1000L * 60 * 60;
	public static long TIME_HALF_HOUR = 1000L * 60 * 30;
	public static long TIME_QUARTER = 1000L * 60 * 15;

	public static int UYUN_AD = 0;
	public static int UYUN_ENTER = 3;

	/**
	 * AnimationType should hold one of these values. ANIM_UP slides the detail page in from below,
	 * ANIM_DOWN slides it in from above, and ANIM_NONE opens and closes it at once.
	 */
	public static int ANIM_UP = 1;
	public static int ANIM_DOWN = 2;
	public static int ANIM_NONE = 0;
	
	public static int AnimationType = ANIM_UP;

	public static boolean UserExit = false;


	public static String LOG_TAG = "Download";

	public static String IMAGE_ROOT = "/sdcard/download/.promotion_cache/";

	/**
	 * These are key names for the extras in a download service's bundle.
	 */
	public static String DOWNLOADSERVICE_BUNDLE_KEY_ADNAME = "adName";

	public static String DOWNLOADSERVICE_BUNDLE_KEY_ADURL = "adUrl";

	public static String DOWNLOADSERVICE_BUNDLE_KEY_ADINDEX = "adIndex";

	public static String DOWNLOADSERVICE_BUNDLE_KEY_AD = "adItem";

	public static String DOWNLOADSERVICE_BUNDLE_KEY_ADSLOTID = "adSolidId";

	public static String DOWNLOADSERVICE_BUNDLE_KEY_ADCLIENTID = "adClientId";
	
	public static String DOWNLOADSERVICE_BUNDLE_KEY_REPORT_LOG = "reportLog";
	
	public static String DOWNLOADSERVICE_BUNDLE_SER_KEY = "serializableBundle";

	/**
	 * Chinese text shown to the user while a download runs and when it finishes or fails.
	 */
	public static String MSG_DOWNLOADING = "正在下载中，请稍等 ...";

	public static String MSG_DOWNLOAD_FINISH = "下载完成，请点击安装";

	public static String MSG_TIP_DOWLOADING = "正在下载应用：";
	public static String MSG_DOWNLOAD_FAILED = " 下载失败，请检查网络。";
	
	public static String JSON_KEY_DATE = "date";
	
	public static String JSON_KEY_TIME = "time";

}

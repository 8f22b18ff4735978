/*
 * Central store of app-wide fixed values: debug and server flags, key names for stored user and
 * settings data, server addresses and request parameter names. Its three onEvent overloads are the
 * analytics entry points. Each one forwards to MobclickAgent only when ISDEBUG is false, so this
 * one flag turns event reporting off for the whole app.
 */
package com.dornemex.signup.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Being abstract, it cannot be instantiated, and every member is used statically.
 */
public abstract class Constants {
	
	/**
	 * Every onEvent overload checks this flag. While it is false, every event is reported; setting
	 * it to true drops all events.
	 */
	public static final boolean ISDEBUG = false;
	
	public static final int VERSION = 1;
	
	public static final boolean IS_TEST_SERVER = false;
	
	//数据库名称
	public static final String DBNAME = "demo.db";
	public static final String SIGNUP_SYSTEM = "signupsystem_preferences";
	
	//获取版本更新信息地址
	public static final String SERVER_URL_MPUB = "http://imobile.app.signin.example/install/check/feature/421";
	
	public static final String SYSTEM_PERMISSION_FLAG = "systemPermissionFlag";
	
    public static final String APK_VERSION = "apk_version";
    
    public static final String OLD_VERSION = "old_apk_version";
    
	/**
	 * Unlike the other key names, this field is not final, so any code can reassign the key it
	 * stands for.
	 */
	public static String IS_NOT_ENTER_PROMPT = "is_not_prompt";
	
	public static final String USER_REALNAME = "user_real_name";
	
	public static final String  CPMP_USER_TYPR = "cpmp_user_type";
	
	public static final String  CPMP_USER_ID = "cpmp_user_id";
	
	public static final String USER_NAME = "username";
	//自动登录 
	public static final String IS_AUTO_LOGIN = "auto_login";
	
	public static final String USER_ID = "user_id";
	public static final String USER_GROUP_NAME = "group_name";
	public static final String USER_GROUP_ID = "group_id";
	public static final String GROUP_ORGANCE = "group_organce";
	public static final String GROUP_DEPARTMENT = "group_department";
	public static final String RECORD_STATUS = "record_status";
	public static final String IMG_SHOW_STATUS = "img_show_status";
	public static final String USER_REAL_GROUP_NAME = "real_group_name";
    public static final String USER_GROUP_FULL = "full_name";
    public static final String PASSWORD = "password";
    public static final String ORGAN_POSITION = "organ_position";
    
    public static final String SESSION_ID = "sessionid";
    //info_people
    public static final String FILE_MESSAGE_PEOPLE = "file_message_people";
    public static final String FILE_WEIBO_PEOPLE = "file_weibo_people";
    
    
    public static final String  SYS_PARAM_SIGN = "sign";
    public static final String  SYS_PARAM_CHARSET = "charset";
    public static final String  SYS_PARAM_FORMAT = "format";
    
    public static final String  APP_SDCARD_DOWNLOAD = "download";
    public static final String  APP_SDCARD_PACKAGE = "signup";
    
    public static final String API_KEY = "";
    
    public static final String APP_CACHE_PATH = "application";
    
    /**
     * Not final, so the base address and the package name can be changed at runtime, unlike the
     * fixed server URLs below.
     */
    public static String apiUrl = "http://m.signin.example/api/";
	
    public static String apppackage_name = "icrm-signin-android";
	
    
    /**
     * This address ends with a slash and SERVER_URL does not, which matters when a caller appends
     * path segments.
     */
    public static final String  SERVER_URL_MAUTH = "http://m.signin.example/api/mauth/";
    public static final String  SERVER_URL = "http://m.signin.example/api/mapi";
    
	/**
	 * 次数事件
	 * @param context
	 * @param id
	 */
	public static void onEvent(Context context, String id)
	{
		// Records one occurrence of event id, and only when ISDEBUG is false.
		if(!Constants.ISDEBUG)
		{
			MobclickAgent.onEvent(context, id);
		}
	}
	
	/**
	 * 计算事件
	 * @param context
	 * @param id
	 * @param label
	 */
	public static void onEvent(Context context, String id, String label)
	{
		// Same gate as above; label attaches a single string value to the event.
		if(!Constants.ISDEBUG)
		{
			MobclickAgent.onEvent(context, id, label);
		}
	}
	
	
	/**
	 * 计算事件 （类似：分钟）
	 * @param context
	 * @param id
	 * @param label
	 */
	public static void onEvent(Context context, String id, Map<String,String> label)
	{
		// The map sends several key-value attributes with one event, under the same ISDEBUG gate.
		if(!Constants.ISDEBUG)
		{
			MobclickAgent.onEvent(context, id, label);
		}
	}
}

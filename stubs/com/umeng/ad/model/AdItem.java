/*
 * Stand-in for the ad SDK: one ad as the ad server describes it.
 */
package com.umeng.ad.model;

import java.io.InputStream;

import android.graphics.drawable.Drawable;

public class AdItem {

	/** 0 text, 1 image, 2 small, 3 GIF; 10 and up are Baidu ads of type (type % 10). */
	public int type;
	/** 0 open link, 1 download, 2 and 3 detail, 4 web page, 6 phone call, 7 open app. */
	public int action;
	/** Index of the ad's slot in AdManager.baiduSlots. */
	public int position;
	public String title;
	public String text;
	public String iconUrl;
	public String resourceUrl;
	public String clickUrl;
	public String downloadUrl;
	public String packageName;
	public String appName;
	/** Phone number, or URL scheme that opens the installed app. */
	public String target;
	public String trackInfo;
	/** 1 downloads without asking first. */
	public int directDownload;
	/** 1 shows a download ad even when its app is installed. */
	public int showWhenInstalled;
	public Drawable drawable;
	public InputStream gifStream;
}

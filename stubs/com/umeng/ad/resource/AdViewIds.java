/*
 * Stand-in for the ad SDK: the ids of the detail screen's views made by AdLayoutFactory. They lie
 * outside the ranges aapt gives (0x7f... for the app, 0x01... for Android).
 */
package com.umeng.ad.resource;

import android.content.Context;

public class AdViewIds {

	static final int CONTENT_CONTAINER = 0x0f000001;
	static final int PROGRESS_BAR = 0x0f000002;
	static final int LOADING_VIEW = 0x0f000003;
	static final int WEB_VIEW = 0x0f000004;
	static final int CLOSE_BUTTON = 0x0f000005;
	static final int REFRESH_BUTTON = 0x0f000006;
	static final int BACK_BUTTON = 0x0f000007;
	static final int FORWARD_BUTTON = 0x0f000008;

	public static int getContentContainerId(Context context) {
		return CONTENT_CONTAINER;
	}

	public static int getProgressBarId(Context context) {
		return PROGRESS_BAR;
	}

	public static int getLoadingViewId(Context context) {
		return LOADING_VIEW;
	}

	public static int getWebViewId(Context context) {
		return WEB_VIEW;
	}

	public static int getCloseButtonId(Context context) {
		return CLOSE_BUTTON;
	}

	public static int getRefreshButtonId(Context context) {
		return REFRESH_BUTTON;
	}

	public static int getBackButtonId(Context context) {
		return BACK_BUTTON;
	}

	public static int getForwardButtonId(Context context) {
		return FORWARD_BUTTON;
	}
}

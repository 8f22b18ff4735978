/*
 * Stand-in for the ad SDK: the ad server has no ads to give. requestAds empties the ad list and
 * tells the callback so; reports go to the SDK's tracking addresses through CacheFetcher.
 */
package com.umeng.ad;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Base64;

import com.umeng.ad.cache.CacheFetcher;
import com.umeng.ad.model.AdItem;

public class AdManager {

	public static List<AdItem> ads = new ArrayList<AdItem>();
	public static List<String> baiduSlots = new ArrayList<String>();
	/** 1 draws the info logo over image ads. */
	public static int logoMode = 0;
	private static int adsType = -1;

	public void requestAds(Context context, String appKey, String slotId, int type,
			AdDataCallback callback) {
		// This stub asks no ad server: it clears the shared list and always reports zero ads, so
		// hasAds stays false and the AdView stays hidden, while the SDK's requestAds fetches ads
		// for the slot.
		ads.clear();
		adsType = type;
		callback.onAdsLoaded(ads.size());
	}

	public static boolean hasAds(int type) {
		return type == adsType && !ads.isEmpty();
	}

	public static String buildParam(String appKey, String slotId, AdItem adItem) {
		String param = "appkey=" + appKey + "&slotid=" + slotId + "&position=" + adItem.position;
		return Base64.encodeToString(param.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static String getEnterUrl(Context context, String appKey, String slotId) {
		return AdConstants.adLoadUrl + "appkey=" + appKey + "&slotid=" + slotId + "&type="
				+ AdConstants.UYUN_ENTER;
	}

	public static void reportShow(String appKey, String slotId, AdItem adItem) {
		CacheFetcher.sendReport(AdConstants.trackUrl + "ev=show&param=" + buildParam(appKey, slotId, adItem));
	}

	public static void reportClick(String appKey, String slotId, AdItem adItem) {
		CacheFetcher.sendReport(AdConstants.trackUrl + "ev=click&param=" + buildParam(appKey, slotId, adItem));
	}

	public static void reportActionClick(String appKey, String slotId, AdItem adItem) {
		CacheFetcher.sendReport(AdConstants.trackUrl + "ev=action&param=" + buildParam(appKey, slotId, adItem));
	}

	public static void reportOpen(String appKey, String slotId, AdItem adItem) {
		CacheFetcher.sendReport(AdConstants.openUrl + "param=" + buildParam(appKey, slotId, adItem));
	}

	public static void reportDownload(String appKey, String slotId, AdItem adItem) {
		CacheFetcher.sendReport(AdConstants.downloadNotifyUrl + "param=" + buildParam(appKey, slotId, adItem));
	}
}

/*
 * Stand-in for the ad SDK: "取消" in the download question closes it without downloading.
 */
package com.umeng.ad;

import android.content.DialogInterface;

import com.umeng.ad.model.AdItem;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(AdView adView, AdItem adItem) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Reuses the nearby-place picker under other intent keys; the constructor runs after the parent's
 * field initializers, so these values replace the defaults.
 */
package com.dornemex.signup;

/**
 * 项目签到的地址选择：同LocalPositionActivity，传入projectlocal_address，返回address_title、latitude、longitude。
 */
public class PoiSearchActivity extends LocalPositionActivity {

	public PoiSearchActivity() {
		mAddressKey = "projectlocal_address";
		mTitleKey = "address_title";
		mLatitudeKey = "latitude";
		mLongitudeKey = "longitude";
	}
}

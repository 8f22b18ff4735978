/*
 * Shows the about screen and fills the version label with the app's versionName from CommonUtils,
 * which yields an empty string if the lookup fails.
 */
package com.dornemex.signup;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.signup.utils.CommonUtils;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_about);
		((TextView) findViewById(R.id.about_version)).setText("版本 V" + CommonUtils.getVerName(this));
	}
}

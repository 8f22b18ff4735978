/*
 * Shows the static feature-introduction layout and has no data or interaction of its own.
 */
package com.dornemex.signup;

import android.os.Bundle;

/**
 * 功能介绍
 */
public class IntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_introduce);
	}
}

/*
 * Shows a sign-in location as text: the address extra, then the lat and lon extras on two lines; a
 * missing coordinate extra prints as "null".
 */
package com.dornemex.signup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 签到位置：ListDetailAdapter传入的地点(address)和经纬度(lat, lon)，以文字显示。
 */
public class MapShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_map_show);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.map_address)).setText(intent.getStringExtra("address"));
		((TextView) findViewById(R.id.map_position)).setText("纬度：" + intent.getStringExtra("lat") + "\n经度：" + intent.getStringExtra("lon"));
	}
}

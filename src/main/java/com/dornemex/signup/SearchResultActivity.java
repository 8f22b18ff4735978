/*
 * Shows a ListActivity list for a group or a user. defaultAction puts the intent's id under
 * groupId when flag is "0" and under userId otherwise, then hides the search icon before
 * ListActivity continues.
 */
package com.dornemex.signup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 搜索列表
 * 
 */
public class SearchResultActivity extends ListActivity {

	@Override
	protected void defaultAction() {
		Bundle bundle = getIntent().getExtras();
		if ("0".equals(bundle.getString("flag"))) {
			params.put("groupId", bundle.getString("id"));
		} else {
			params.put("userId", bundle.getString("id"));
		}
		mSearchImg.setVisibility(View.INVISIBLE);
		super.defaultAction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}

}

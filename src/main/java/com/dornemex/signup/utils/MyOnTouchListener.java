/*
 * Returning false leaves every touch unconsumed, so the view's own press and click handling still
 * runs.
 */
package com.dornemex.signup.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 标题栏控件的触摸监听：不消费事件，点击照常处理。
 */
public class MyOnTouchListener implements OnTouchListener {

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}

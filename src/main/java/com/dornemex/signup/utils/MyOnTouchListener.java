package com.dornemex.signup.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 标题栏的拖动监听：在标题栏上向右拖过屏幕宽度的三分之一即关闭当前页面，同返回键。
 * 可点击的控件（如返回图片）其余触摸照常处理，点击不受影响。
 */
public class MyOnTouchListener implements OnTouchListener {

	private float mDownX;

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			if (event.getRawX() - mDownX > v.getRootView().getWidth() / 3 && v.getContext() instanceof Activity) {
				((Activity) v.getContext()).finish();
				return true;
			}
			break;
		}
		// 不可点击的控件要消费按下事件，才能收到之后的抬起事件
		return !v.isClickable();
	}
}

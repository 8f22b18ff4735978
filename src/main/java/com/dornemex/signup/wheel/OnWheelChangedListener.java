/*
 * WheelView calls this with the old and new index on each change.
 */
package com.dornemex.signup.wheel;

/**
 * 滚轮当前项改变监听
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}

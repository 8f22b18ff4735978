/*
 * WheelView calls these once when a drag or fling starts and once when it settles.
 */
package com.dornemex.signup.wheel;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}

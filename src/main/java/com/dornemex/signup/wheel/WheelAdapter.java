/*
 * Gives WheelView the item count and each item's text by index.
 */
package com.dornemex.signup.wheel;

/**
 * 滚轮数据源
 */
public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);
}

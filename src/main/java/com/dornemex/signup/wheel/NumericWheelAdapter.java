/*
 * Serves a range of whole numbers to a WheelView without storing them.
 */
package com.dornemex.signup.wheel;

/**
 * 数字滚轮数据源: the numbers from minValue to maxValue, each formatted with format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// Both ends count: 0 to 59 gives 60 items, and index 0 shows minValue, so "%02d" shows
		// index 5 as "05".
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.format(format, minValue + index);
	}
}

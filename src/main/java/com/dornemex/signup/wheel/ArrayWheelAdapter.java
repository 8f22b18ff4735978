/*
 * Serves an array's elements to a WheelView by index, each shown as its toString.
 */
package com.dornemex.signup.wheel;

/**
 * 数组滚轮数据源
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}
}

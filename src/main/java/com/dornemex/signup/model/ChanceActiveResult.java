/*
 * Result type that adds a list of ChanceActiveData items, under data, to BaseResult.
 */
package com.dornemex.signup.model;

import java.util.List;

public class ChanceActiveResult extends BaseResult {

	private List<ChanceActiveData> data;

	public List<ChanceActiveData> getData() {
		return data;
	}

	public void setData(List<ChanceActiveData> data) {
		this.data = data;
	}
	
}

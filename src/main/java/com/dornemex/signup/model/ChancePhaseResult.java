/*
 * Result type that adds a list of ChancePhaseData items, under data, to BaseResult.
 */
package com.dornemex.signup.model;

import java.util.List;

public class ChancePhaseResult extends BaseResult {

	private List<ChancePhaseData> data;

	public List<ChancePhaseData> getData() {
		return data;
	}

	public void setData(List<ChancePhaseData> data) {
		this.data = data;
	}
	
}

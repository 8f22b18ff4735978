/*
 * Result type that adds a list of PlanStepData items, under data, to BaseResult.
 */
package com.dornemex.signup.model;

import java.util.List;

public class PlanStepResult extends BaseResult {

	private List<PlanStepData> data;

	public List<PlanStepData> getData() {
		return data;
	}

	public void setData(List<PlanStepData> data) {
		this.data = data;
	}
	
}

/*
 * Carries a list of SignProjectsData as the data of a BaseResult, and data stays null until set.
 */
package com.dornemex.signup.model;

import java.util.List;

public class SignProjectsResult extends BaseResult {

	private List<SignProjectsData> data;

	public List<SignProjectsData> getData() {
		return data;
	}

	public void setData(List<SignProjectsData> data) {
		this.data = data;
	}

}

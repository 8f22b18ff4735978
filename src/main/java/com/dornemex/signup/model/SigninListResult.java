/*
 * Carries a list of SigninListData as the data of a BaseResult, and it stays null until set.
 */
package com.dornemex.signup.model;

import java.util.List;

public class SigninListResult extends BaseResult {

	private List<SigninListData> data;

	public List<SigninListData> getData() {
		return data;
	}

	public void setData(List<SigninListData> data) {
		this.data = data;
	}

}

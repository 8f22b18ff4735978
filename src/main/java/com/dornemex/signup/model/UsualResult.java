/*
 * Carries one UsualData as the data of a BaseResult.
 */
package com.dornemex.signup.model;

public class UsualResult extends BaseResult {

	private UsualData data;

	public UsualData getData() {
		return data;
	}

	public void setData(UsualData data) {
		this.data = data;
	}

}

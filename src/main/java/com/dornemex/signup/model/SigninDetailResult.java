/*
 * Carries a single SignDetailData as the data of a BaseResult.
 */
package com.dornemex.signup.model;

public class SigninDetailResult extends BaseResult {

	private SignDetailData data;

	public SignDetailData getData() {
		return data;
	}

	public void setData(SignDetailData data) {
		this.data = data;
	}

}

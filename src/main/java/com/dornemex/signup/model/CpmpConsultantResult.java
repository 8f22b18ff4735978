/*
 * Result type that adds one CpmpConsultantData object, not a list, to BaseResult.
 */
package com.dornemex.signup.model;

public class CpmpConsultantResult extends BaseResult {

	private CpmpConsultantData data;

	public CpmpConsultantData getData() {
		return data;
	}

	public void setData(CpmpConsultantData data) {
		this.data = data;
	}

}

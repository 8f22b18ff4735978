/*
 * Both values are strings, so a type check compares text such as "1", not a number.
 */
package com.dornemex.signup.model;

/**
 * The user's type ("1" counts man-days, anything else hours) and id.
 */
public class CpmpConsultantData {

	private String userType;
	private String userId;

	public String getUserType() {
		return userType;
	}

	public String getUserId() {
		return userId;
	}

}

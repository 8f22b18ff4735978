/*
 * One sign-in row. The date is kept as a string, so any formatting, such as with
 * StringUtils.createDateByformateStr, is left to the caller.
 */
package com.dornemex.signup.model;

/**
 * One of today's sign-ins. type 1 is a usual sign-in, 2 a project sign-in.
 */
public class SigninListData {

	private String id;
	private int type;
	private String signinDate;
	private String place;
	private String projectName;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getSigninDate() {
		return signinDate;
	}

	public String getPlace() {
		return place;
	}

	public String getProjectName() {
		return projectName;
	}

}

/*
 * Keeps the field name ID as is; getID exposes it beside the real name.
 */
package com.dornemex.signup.model;

/**
 * A member found by searchWorkHourUsers.
 */
public class WorkHourUser {

	private int ID;
	private String realName;

	public int getID() {
		return ID;
	}

	public String getRealName() {
		return realName;
	}

}

/*
 * Pairs a numeric group id with its display name; both are read-only here.
 */
package com.dornemex.signup.model;

/**
 * A department found by searchWorkHourGroups.
 */
public class WorkHourGroup {

	private int groupId;
	private String groupName;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

}

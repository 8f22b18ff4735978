/*
 * Adds the point list to the base status; callers must allow for a null list.
 */
package com.dornemex.signup.model;

import java.util.List;

/**
 * The sign-in points (getSigninPointList); data stays null until set.
 */
public class OrganResult extends BaseResult {

	private List<OrganData> data;

	public List<OrganData> getData() {
		return data;
	}

}

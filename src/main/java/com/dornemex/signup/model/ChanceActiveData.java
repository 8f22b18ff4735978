/*
 * Holds an activity's id and name; no setters are declared, so both are read-only here.
 */
package com.dornemex.signup.model;

/**
 * One activity of an opportunity phase.
 */
public class ChanceActiveData {

	private String activityId;
	private String activityName;

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

}

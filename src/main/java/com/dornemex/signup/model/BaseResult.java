/*
 * Base of the server answers; status has no setter here and defaults to 0.
 */
package com.dornemex.signup.model;

/**
 * The status every server answer carries: 1 is success, -1 a server error, anything else a failure.
 */
public class BaseResult {

	private int status;

	public int getStatus() {
		return status;
	}

}

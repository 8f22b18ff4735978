package com.dornemex.signup.model;

/**
 * The usual sign-in just saved.
 */
public class UsualData {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

/*
 * Coordinates are plain degrees as doubles, unlike the millionth-degree values SearchData holds on
 * the position screen.
 */
package com.dornemex.signup.model;

/**
 * A sign-in point: its name and coordinates.
 */
public class OrganData {

	private String name;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}

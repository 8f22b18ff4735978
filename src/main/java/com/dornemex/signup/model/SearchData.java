/*
 * Plain holder for one place found by a search: name, address, the latitudeE6 and longitudeE6
 * coordinates held as longs, and a distance.
 */
package com.dornemex.signup.model;

public class SearchData {

	private String name;
	private String address;
	private long latitudeE6;
	private long longitudeE6;
	/**
	 * Public, unlike the other fields, so it can be written directly as well as through
	 * setDistance; both change the same value.
	 */
	public double distance;
	public String getAddress() {
		return address;
	}
	public double getDistance() {
		return distance;
	}
	public long getLatitudeE6() {
		return latitudeE6;
	}
	public long getLongitudeE6() {
		return longitudeE6;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setLatitudeE6(long latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}
	public void setLongitudeE6(long longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

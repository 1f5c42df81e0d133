/*
 * Circular fence read by NotificationSender: a centre point, a radius and a name, built with
 * chained setters.
 */
package com.zensatix.shouhuan.bean;

public class SafeZone {

	/**
	 * -1 marks a value that was never set. A radius of -1 is below every distance, so an unset
	 * zone never counts as entered.
	 */
	private int fenceId = -1;

	private String name = null;

	private float latitude = -1;

	private float longitude = -1;

	private int radius = -1;

	public int getFenceId() {
		return fenceId;
	}

	public SafeZone setLatitude(float latitude) {
		this.latitude = latitude;
		return this;
	}

	public SafeZone setFenceId(int fenceId) {
		this.fenceId = fenceId;
		return this;
	}

	public SafeZone setName(String name) {
		this.name = name;
		return this;
	}

	public SafeZone setLongitude(float longitude) {
		this.longitude = longitude;
		return this;
	}

	public SafeZone setRadius(int radius) {
		this.radius = radius;
		return this;
	}

	public String getName() {
		return name;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public int getRadius() {
		return radius;
	}

}

/*
 * One log entry created by NotificationSender. value holds a zone name or a percentage ending in
 * %. type is 0 inside a zone, 1 left a zone, or 2 battery. time holds epoch seconds as a string.
 * done is false unless setDone is called.
 */
package com.zensatix.shouhuan.bean;

public class DeviceEvent {

	final NotificationSender owner;

	private String value;

	private int type;

	private String time;
	private boolean done;

	public DeviceEvent(NotificationSender owner, String valueStr, int type,
			String date) {
		this.owner = owner;
		this.value = valueStr;
		this.type = type;
		this.time = date;
	}

	public DeviceEvent setDone(boolean done) {
		this.done = done;
		return this;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public boolean isDone() {
		return done;
	}
}

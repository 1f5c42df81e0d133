/*
 * Profile of one band: display strings, the wearer, a timestamp and several untyped lists. Every list
 * starts empty. Setters replace the whole list reference without copying, so the caller and this
 * object share the list that was passed in.
 */
package com.zensatix.shouhuan.bean;

import java.util.ArrayList;
import java.util.List;

public class Bracelet {

	/**
	 * 0 until setType is called.
	 */
	private int type = 0;

	private String eid = null;

	/**
	 * Backs getSubtitle and setSubtitle.
	 */
	private String subject = null;

	private String detail = null;

	private String phone = null;

	private String extra = null;

	private String footer = null;

	private String header = null;

	/**
	 * -1 means the timestamp was never set.
	 */
	private long timestamp = -1;

	/**
	 * Starts as a fresh BodyInfo with its own -1 defaults, so getWearer returns non-null unless
	 * setWearer(null) is called.
	 */
	private BodyInfo wearer = new BodyInfo();

	private ArrayList marks = new ArrayList();

	private ArrayList points = new ArrayList();
	
	private ArrayList alerts = new ArrayList();
	
	private ArrayList reminders = new ArrayList();
	
	private ArrayList notes = new ArrayList();

	// safe zones checked by NotificationSender
	private ArrayList safeZones = new ArrayList();

	/**
	 * Event log: safe-zone, battery and bind-code entries written by NotificationSender.
	 */
	private ArrayList<DeviceEvent> events = new ArrayList<DeviceEvent>();

	private ArrayList<Alarm> alarms = new ArrayList<Alarm>();

	private ArrayList<Contact> contacts = new ArrayList<Contact>();

	private ArrayList<GuardianInfo> guardians = new ArrayList<GuardianInfo>();

	/**
	 * 1 when the logged-in account is this band's administrator.
	 */
	private int admin = 0;

	/**
	 * 1 shows the name in red in the band list.
	 */
	private int status = 0;

	/**
	 * Position upload interval in seconds ("rt" of the settings reply), kept as sent.
	 */
	private String positionRate = null;

	private String hbi = null;

	private String op = null;

	/**
	 * "hb" of the settings and heartbeat replies; -1 means unset.
	 */
	private long heartbeat = -1;

	public Bracelet() {
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setReminders(ArrayList reminders) {
		this.reminders = reminders;
	}
	
	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setWearer(BodyInfo wearer) {
		this.wearer = wearer;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType() {
		return type;
	}

	public void setPoints(ArrayList points) {
		this.points = points;
	}

	public void setSubtitle(String subject) {
		this.subject = subject;
	}

	public String getEid() {
		return eid;
	}

	public void setNotes(ArrayList notes) {
		this.notes = notes;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setMarks(ArrayList marks) {
		this.marks = marks;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubtitle() {
		return subject;
	}

	public String getPhone() {
		return phone;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getExtra() {
		return extra;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Returns the live list typed as List, so changes made through it show up in this object.
	 */
	public List getPoints() {
		return points;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public ArrayList getAlerts() {
		return alerts;
	}

	public ArrayList getReminders() {
		return reminders;
	}

	public BodyInfo getWearer() {
		return wearer;
	}

	public ArrayList getNotes() {
		return notes;
	}
	
	/**
	 * There is no setter for this list, so it is filled only through the reference returned here.
	 */
	public ArrayList getSafeZones() {
		return safeZones;
	}
	
	public ArrayList getMarks() {
		return marks;
	}

	public ArrayList<DeviceEvent> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<DeviceEvent> events) {
		this.events = events;
	}

	public ArrayList<Alarm> getAlarms() {
		return alarms;
	}

	public void setAlarms(ArrayList<Alarm> alarms) {
		this.alarms = alarms;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}

	public ArrayList<GuardianInfo> getGuardians() {
		return guardians;
	}

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}

	public int getStatus() {
		return status;
	}

	public String getPositionRate() {
		return positionRate;
	}

	public void setPositionRate(String positionRate) {
		this.positionRate = positionRate;
	}

	public void setHbi(String hbi) {
		this.hbi = hbi;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public long getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(long heartbeat) {
		this.heartbeat = heartbeat;
	}

	public String getDetail() {
		return detail;
	}
}

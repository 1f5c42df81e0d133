/*
 * Guardian entry with a title, a subtitle and an integer priority. Setters return this for
 * chaining, and priority defaults to 0.
 */
package com.zensatix.shouhuan.bean;

public class GuardianInfo {

	private String title;
	private String subtitle;
	private int priority;
	
	public GuardianInfo setPriority(int priority) {
		this.priority = priority;
		return this;
	}
	
	public GuardianInfo setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}
	
	public GuardianInfo setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	public int getPriority() {
		return priority;
	}
	
}

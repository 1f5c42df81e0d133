/*
 * Plain alarm entry. Its setters return this so calls can be chained, e.g. new
 * Alarm().setCode(1).setTitle(t).
 */
package com.zensatix.shouhuan.bean;

public class Alarm {

	/**
	 * Defaults to 0 until setCode is called. level behaves the same way.
	 */
	private int code;

	private String title;
	private String content;
	private int level;

	public int getCode() {
		return code;
	}

	public Alarm setCode(int code) {
		this.code = code;
		return this;
	}

	public Alarm setTitle(String title) {
		this.title = title;
		return this;
	}

	public Alarm setLevel(int level) {
		this.level = level;
		return this;
	}

	public Alarm setContent(String content) {
		this.content = content;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getLevel() {
		return level;
	}

}

/*
 * Plain alarm entry. Its setters return this so calls can be chained, e.g. new
 * Alarm().setId(1).setName(t).
 */
package com.zensatix.shouhuan.bean;

public class Alarm {

	/**
	 * Defaults to 0 until setId is called. repeat behaves the same way.
	 */
	private int id;

	private String name;
	private String time;
	private int repeat;

	public int getId() {
		return id;
	}

	public Alarm setId(int id) {
		this.id = id;
		return this;
	}

	public Alarm setName(String name) {
		this.name = name;
		return this;
	}

	public Alarm setRepeat(int repeat) {
		this.repeat = repeat;
		return this;
	}

	public Alarm setTime(String time) {
		this.time = time;
		return this;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getRepeat() {
		return repeat;
	}

}

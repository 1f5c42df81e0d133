/*
 * The wearer's profile: a name, a birthday, and counts for target, step, progress, count
 * and limit. -1 means a value is unset, and setters return this for chaining.
 */
package com.zensatix.shouhuan.bean;

public class BodyInfo {

	private String name = null;

	private String birthday = null;

	private int target = -1;

	private int step = -1;

	private int progress = -1;
	private int count = -1;

	private int limit;

	private int grade = -1;

	private int height = -1;

	private int sex = -1;

	private int weight = -1;

	/**
	 * limit has no initializer, so this assignment is what gives it -1. step is set to -1 again
	 * here.
	 */
	public BodyInfo() {
		step=-1;
		limit=-1;
	}

	public BodyInfo setTarget(int target) {
		this.target = target;
		return this;
	}

	public BodyInfo setName(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return name;
	}

	public BodyInfo setBirthday(String birthday) {
		this.birthday = birthday;
		return this;
	}

	public BodyInfo setStep(int step) {
		this.step = step;
		return this;
	}

	public int getTarget() {
		return target;
	}

	public BodyInfo setProgress(int progress) {
		this.progress = progress;
		return this;
	}

	public int getStep() {
		return step;
	}

	public BodyInfo setCount(int count) {
		this.count = count;
		return this;
	}

	public int getProgress() {
		return progress;
	}

	public BodyInfo setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public int getCount() {
		return count;
	}

	public int getLimit() {
		return limit;
	}

	public String getBirthday() {
		return birthday;
	}

	public BodyInfo setGrade(int grade) {
		this.grade = grade;
		return this;
	}

	public int getGrade() {
		return grade;
	}

	public BodyInfo setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public BodyInfo setSex(int sex) {
		this.sex = sex;
		return this;
	}

	public int getSex() {
		return sex;
	}

	public BodyInfo setWeight(int weight) {
		this.weight = weight;
		return this;
	}

	public int getWeight() {
		return weight;
	}
}

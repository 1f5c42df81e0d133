/*
 * Labelled contact entry with a numeric code and a note. Setters return this for chaining, and
 * unset fields stay 0 or null.
 */
package com.zensatix.shouhuan.bean;

public class Contact {

	private int code;

	private String label;

	private String note;

	public int getCode() {
		return code;
	}

	public Contact setCode(int code) {
		this.code = code;
		return this;
	}

	public Contact setLabel(String label) {
		this.label = label;
		return this;
	}

	public Contact setNote(String note) {
		this.note = note;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public String getNote() {
		return note;
	}

}

/*
 * Contact entry with a numeric id, a phone number and a name. Setters return this for chaining, and
 * unset fields stay 0 or null.
 */
package com.zensatix.shouhuan.bean;

public class Contact {

	private int id;

	private String phone;

	private String name;

	public int getId() {
		return id;
	}

	public Contact setId(int id) {
		this.id = id;
		return this;
	}

	public Contact setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public Contact setName(String name) {
		this.name = name;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

}

/*
 * Profile holder for a person. Name, body and contact details are all kept as strings.
 */
package com.zensatix.shouhuan.bean;

public class UserInfo {


	private String name = null;

	/**
	 * Null after the no-argument constructor, and a new empty ItemList after the full constructor.
	 */
	private ItemList items = null;

	private String birthday = null;

	/**
	 * Height and weight are free text. No unit or format is checked.
	 */
	private String height = null;

	private String weight = null;

	private String phone = null;

	private String email = null;

	private String address = null;

	private String remark = null;



	public UserInfo() {
	}

	/**
	 * Copies the name, body, contact and remark arguments as given and starts an empty item list.
	 */
	public UserInfo(String name, String height, String weight,
			String birthday, String phone, String email, String address,
			String remark) {
		this.name = name;
		this.height = height;
		this.weight = weight;
		this.birthday = birthday;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.remark = remark;
		items = new ItemList();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getRemark() {
		return remark;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

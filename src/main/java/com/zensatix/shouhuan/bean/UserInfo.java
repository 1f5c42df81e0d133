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
	public UserInfo(String name2, String height2, String weight2,
			String birthday2, String phone2, String email2, String address2,
			String remark2) {
		this.name = name2;
		this.height = height2;
		this.weight = weight2;
		this.birthday = birthday2;
		this.phone = phone2;
		this.email = email2;
		this.address = address2;
		this.remark = remark2;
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

	public void setHeight(String height2) {
		this.height = height2;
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

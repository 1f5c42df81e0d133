/*
 * The logged-in account: user id, password, status, nickname and mobile number.
 */
package com.zensatix.shouhuan.entity;

public class UserInfo {

	private String uid;

	private String password;

	private String status;

	private String nickname;

	private String mobile;

	public UserInfo() {
	}

	/**
	 * The login reply passes null for arg3 to arg6 and arg8; only uid, password and status are
	 * kept.
	 */
	public UserInfo(String uid, String password, String arg3, String arg4,
			String arg5, String arg6, String status, String arg8) {
		this.uid = uid;
		this.password = password;
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

/*
 * Guardian entry with an id, a nickname and an integer admin flag. Setters return this for
 * chaining, and admin defaults to 0.
 */
package com.zensatix.shouhuan.bean;

public class GuardianInfo {

	private String id;
	private String nickname;
	private int admin;
	
	public GuardianInfo setAdmin(int admin) {
		this.admin = admin;
		return this;
	}
	
	public GuardianInfo setId(String id) {
		this.id = id;
		return this;
	}

	public String getId() {
		return id;
	}
	
	public GuardianInfo setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}
	
	public String getNickname() {
		return nickname;
	}

	public int getAdmin() {
		return admin;
	}
	
}

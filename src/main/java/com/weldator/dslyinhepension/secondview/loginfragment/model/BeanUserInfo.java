/*
 * Holds one user's profile fields as read-only Strings, including values that look numeric or
 * time-like, so callers must parse them before any arithmetic or date handling.
 */
package com.weldator.dslyinhepension.secondview.loginfragment.model;

/**
 * 登录返回的用户信息
 */
public class BeanUserInfo {

	private String id;
	private String user_name;
	private String email;
	private String mobile;
	private String userType;
	private String nick_name;
	private String avatar;
	private String sex;
	/**
	 * amount, point and exp stay Strings; a null or non-numeric value must be handled by whoever
	 * parses it.
	 */
	private String amount;
	private String point;
	private String exp;
	private String reg_time;
	private String reg_ip;

	public String getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserType() {
		return userType;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getAmount() {
		return amount;
	}

	public String getPoint() {
		return point;
	}

	public String getExp() {
		return exp;
	}

	public String getReg_time() {
		return reg_time;
	}

	public String getReg_ip() {
		return reg_ip;
	}
}

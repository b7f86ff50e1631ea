/*
 * User profile fields, all strings: user name, nick name, sex, birthday, email, mobile, fixed
 * phone, area, address and qq. There are no setters, and unlike the display models this class does
 * not implement Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.weldator.dslyinhepension.secondview.edituserview.model;

/**
 * 用户个人信息
 */
public class MyUserResultInfo {

	private String user_name;
	private String nick_name;
	private String sex;
	private String birthday;
	private String email;
	private String mobile;
	private String telphone;
	private String area;
	private String address;
	private String qq;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getQq() {
		return qq;
	}
}

/*
 * Groups a reply's status, token and BeanUserInfo; all three are read-only and stay null until the
 * object is filled from outside.
 */
package com.weldator.dslyinhepension.secondview.loginfragment.model;

/**
 * 登录(帐号密码/快捷登录)请求返回的数据
 */
public class BeanInfoStatus {

	private String status;
	private String token;
	private BeanUserInfo userInfo;

	public String getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public BeanUserInfo getUserInfo() {
		return userInfo;
	}
}

/*
 * Wraps a user profile response whose payload is under data, not Result.
 */
package com.weldator.dslyinhepension.secondview.edituserview.model;

/**
 * 获取用户个人信息请求返回的数据
 */
public class MyUserInfo {

	private MyUserResultInfo data;

	public MyUserResultInfo getData() {
		return data;
	}
}

/*
 * Holds only a status and a message, both Strings without setters.
 */
package com.weldator.dslyinhepension.secondview.loginfragment.model;

/**
 * 只含状态和消息的请求返回
 */
public class BeanResultStatusMsg {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}

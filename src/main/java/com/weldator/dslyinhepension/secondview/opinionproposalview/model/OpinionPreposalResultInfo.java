/*
 * Holds one submission and its reply as read-only Strings, times included, so any date ordering or
 * formatting is up to the caller. ReplyContent and ReplyTime stay null unless set when the object
 * is filled, so check them before display.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview.model;

import java.io.Serializable;

/**
 * 一条意见建议及管理员回复
 */
public class OpinionPreposalResultInfo implements Serializable {

	private String Avatar; // 头像
	private String UserName; // 用户名
	private String AddTime; // 提交时间
	private String Content; // 意见内容
	private String ReplyContent; // 回复内容
	private String ReplyTime; // 回复时间

	public String getAvatar() {
		return Avatar;
	}

	public String getUserName() {
		return UserName;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getContent() {
		return Content;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public String getReplyTime() {
		return ReplyTime;
	}
}

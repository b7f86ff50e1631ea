/*
 * Serializable model for the fund statistics reply, filled by JsonUitl.stringToObject in the main
 * screen's handler; each field is a String, so an absent value stays null.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import java.io.Serializable;

public class HelpWelfareGoldStaticInfo implements Serializable {

	private String ID // 主键
	, AddTime // 添加时间
	, AddUserID // 添加人
	, sType; // 状态

	/**
	 * Only TotalMoney, HelpMOney and CMoney are read by the main screen, which shows 0 for each
	 * that is null.
	 */
	private String Title, TotalMoney, HelpMOney, CMoney;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getAddUserID() {
		return AddUserID;
	}

	public void setAddUserID(String addUserID) {
		AddUserID = addUserID;
	}

	public String getsType() {
		return sType;
	}

	public void setsType(String sType) {
		this.sType = sType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}

	public String getHelpMOney() {
		return HelpMOney;
	}

	public void setHelpMOney(String helpMOney) {
		HelpMOney = helpMOney;
	}

	public String getCMoney() {
		return CMoney;
	}

	public void setCMoney(String cMoney) {
		CMoney = cMoney;
	}
}

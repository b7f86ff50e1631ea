package com.weldator.dslyinhepension.secondview.bathappointment.model;

import java.io.Serializable;

/**
 * 一条洗浴预约
 */
public class BathManagerResultInfo implements Serializable {

	private String Id; // 主键
	private String CardID; // 预约号
	private String State; // 状态
	private String OrderDate; // 预约日期
	private String OrderTime; // 预约时段

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCardID() {
		return CardID;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
}

/*
 * Read-only record of one bath booking. Every field is a String with no setter, so values come
 * only from reflective parsing or Java deserialisation.
 */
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

	public String getCardID() {
		return CardID;
	}

	public String getState() {
		return State;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getOrderTime() {
		return OrderTime;
	}
}

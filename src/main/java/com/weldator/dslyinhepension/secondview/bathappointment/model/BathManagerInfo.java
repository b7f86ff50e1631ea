/*
 * Reply holding the current user's bath bookings as a Result list, which stays null if it is never
 * filled.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的洗浴预约列表
 */
public class BathManagerInfo implements Serializable {

	private ArrayList<BathManagerResultInfo> Result;

	public ArrayList<BathManagerResultInfo> getResult() {
		return Result;
	}
}

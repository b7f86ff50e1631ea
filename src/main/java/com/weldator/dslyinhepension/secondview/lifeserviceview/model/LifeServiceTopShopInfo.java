/*
 * Wraps a Result list of LifeServiceTopShopResultInfo entries; getResult returns the stored list
 * itself, not a copy.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.util.ArrayList;

public class LifeServiceTopShopInfo {

	private ArrayList<LifeServiceTopShopResultInfo> Result;

	public ArrayList<LifeServiceTopShopResultInfo> getResult() {
		return Result;
	}

}

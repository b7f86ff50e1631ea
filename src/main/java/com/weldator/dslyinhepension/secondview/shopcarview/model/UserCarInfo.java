/*
 * Holds the Result list of UserCarShopInfo groups and exposes that same list.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.model;

import java.util.ArrayList;

/**
 * 用户购物车：按商家分组
 */
public class UserCarInfo {

	private ArrayList<UserCarShopInfo> Result;

	public ArrayList<UserCarShopInfo> getResult() {
		return Result;
	}
}

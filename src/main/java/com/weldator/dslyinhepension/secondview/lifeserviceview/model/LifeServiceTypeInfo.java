/*
 * Pairs a status String with a single ShopItemInfo result, both exposed read-only.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

public class LifeServiceTypeInfo {

	private String status;
	private ShopItemInfo Result;

	public String getStatus() {
		return status;
	}

	public ShopItemInfo getResult() {
		return Result;
	}

}

/*
 * Holds one shop reply; getResult returns its single ShopResultInfo as stored.
 */
package com.weldator.dslyinhepension.secondview.footprintview.model;

/**
 * 按id获取商户信息请求返回的数据
 */
public class ShopInfo {

	private ShopResultInfo Result;

	public ShopResultInfo getResult() {
		return Result;
	}
}

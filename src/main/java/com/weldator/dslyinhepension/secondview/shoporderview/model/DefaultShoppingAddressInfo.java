/*
 * Wraps the default-address response; getResult returns the single address, or null when the field
 * was never filled.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

/**
 * 默认收货地址请求返回的数据
 */
public class DefaultShoppingAddressInfo {

	private DefaultShoppingAddresReusltInfo Result;

	public DefaultShoppingAddresReusltInfo getResult() {
		return Result;
	}
}

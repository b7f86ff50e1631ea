/*
 * Response wrapper for the user's address list. It reuses the address type of the default-address
 * response, so one class describes an address on both screens.
 */
package com.weldator.dslyinhepension.secondview.shoppingaddressview.model;

import com.weldator.dslyinhepension.secondview.shoporderview.model.DefaultShoppingAddresReusltInfo;
import java.util.ArrayList;

/**
 * 用户收货地址列表请求返回的数据
 */
public class ShoppingAddressListInfo {

	private ArrayList<DefaultShoppingAddresReusltInfo> Result;

	public ArrayList<DefaultShoppingAddresReusltInfo> getResult() {
		return Result;
	}
}

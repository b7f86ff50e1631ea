/*
 * Serializable money figures for one shop's order, all kept as text. OrderShopGoodsAdapter formats
 * OrderTotal, ExpressFee and ConRate for the summary line and parses OrderTotal and ConRate as
 * floats, so those need numeric text.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;

public class OrderPayMoneyResultInfo implements Serializable {

	private String ShopId;
	
	private String ExpressFee;
	
	private String OrderTotal;
	
	private String ConRate;

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public String getExpressFee() {
		return ExpressFee;
	}

	public void setExpressFee(String expressFee) {
		ExpressFee = expressFee;
	}

	public String getOrderTotal() {
		return OrderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		OrderTotal = orderTotal;
	}

	public String getConRate() {
		return ConRate;
	}

	public void setConRate(String conRate) {
		ConRate = conRate;
	}
	
}

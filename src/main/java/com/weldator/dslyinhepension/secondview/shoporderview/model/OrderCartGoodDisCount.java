/*
 * A discount or gift line on an ordered item. Title is read-only, while type is the one value the
 * client sets after loading.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;

/**
 * 订单商品的优惠或赠送条目，type 1 优惠 2 赠送（客户端设置）
 */
public class OrderCartGoodDisCount implements Serializable {

	private String Title;
	private int type;

	public String getTitle() {
		return Title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

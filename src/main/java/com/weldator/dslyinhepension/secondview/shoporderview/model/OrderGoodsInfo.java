/*
 * Response wrapper whose Result is the list of checkout entries, one OrderGoodsResultInfo per
 * element.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.util.ArrayList;

/**
 * 结算商品：按商家分组，含优惠赠送和金额
 */
public class OrderGoodsInfo {

	private ArrayList<OrderGoodsResultInfo> Result;

	public ArrayList<OrderGoodsResultInfo> getResult() {
		return Result;
	}
}

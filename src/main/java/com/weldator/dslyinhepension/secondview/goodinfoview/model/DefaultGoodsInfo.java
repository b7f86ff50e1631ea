/*
 * Wraps a product detail response: the product record in Result, plus two lists of title-only
 * entries, one for discounts and one for gifts. No field has a default, so any part missing from
 * the data stays null.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情：Result 为商品，DiscountList 为优惠，GiveList 为赠送
 */
public class DefaultGoodsInfo implements Serializable {

	private DefaultGoodsResultInfo Result;
	private ArrayList<DefaultGoodsDiscountList> DiscountList;
	private ArrayList<DefaultGoodsDiscountList> GiveList;

	public DefaultGoodsResultInfo getResult() {
		return Result;
	}

	public ArrayList<DefaultGoodsDiscountList> getDiscountList() {
		return DiscountList;
	}

	public ArrayList<DefaultGoodsDiscountList> getGiveList() {
		return GiveList;
	}
}

/*
 * One discount or gift entry holding only its display title; Serializable with its parent detail.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;

/**
 * 商品优惠、赠送条目
 */
public class DefaultGoodsDiscountList implements Serializable {

	private String Title;

	public String getTitle() {
		return Title;
	}
}

/*
 * Response wrapper whose Result holds the payment-method payload.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

/**
 * 支付方式列表
 */
public class PayTypeInfo {

	private PayTypeResultInfo Result;

	public PayTypeResultInfo getResult() {
		return Result;
	}
}

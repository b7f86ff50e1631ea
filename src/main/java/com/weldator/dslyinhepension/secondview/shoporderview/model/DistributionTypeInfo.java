/*
 * Response wrapper whose Result holds the delivery-method payload as a DistributionTypeResultInfo.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

/**
 * 配送方式列表
 */
public class DistributionTypeInfo {

	private DistributionTypeResultInfo Result;

	public DistributionTypeResultInfo getResult() {
		return Result;
	}
}

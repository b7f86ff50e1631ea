/*
 * One payment method, with an Id and a display Title; it is Serializable so it can travel in
 * Intent extras.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayTypeResultDsInfo implements Serializable {

	private String Id;
	private String Title;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}

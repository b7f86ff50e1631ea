/*
 * Inner result of a bath shop reply; it holds the shop record and exposes it read-only.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.model;

import java.io.Serializable;

public class BathAppointmentResultInfo implements Serializable {

	private BathAppointmentShopArticle ShopArticle; // 浴室商家

	public BathAppointmentShopArticle getShopArticle() {
		return ShopArticle;
	}
}

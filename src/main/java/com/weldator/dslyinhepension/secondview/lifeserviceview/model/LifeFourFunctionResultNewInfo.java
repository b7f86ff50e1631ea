/*
 * Carries the same code, title and URL as LifeFourFunctionResultInfo plus Shopid and ShopIsShow;
 * every value is a String with no setter, so each getter returns null until the object is filled
 * externally.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

public class LifeFourFunctionResultNewInfo {

	private String Code;
	private String Title;
	private String Url;
	private String Shopid;
	private String ShopIsShow;

	public String getCode() {
		return Code;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}

	public String getShopid() {
		return Shopid;
	}

	public String getShopIsShow() {
		return ShopIsShow;
	}

}

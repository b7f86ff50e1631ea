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

	public void setCode(String code) {
		Code = code;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getShopid() {
		return Shopid;
	}

	public void setShopid(String shopid) {
		Shopid = shopid;
	}

	public String getShopIsShow() {
		return ShopIsShow;
	}

	public void setShopIsShow(String shopIsShow) {
		ShopIsShow = shopIsShow;
	}

}

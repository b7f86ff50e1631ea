/*
 * Serializable record for one shop entry in the life-service top list: id, title, picture, enable
 * and delete flags, owning shop, adding user and time, a sort value, a link and an outer-shop
 * flag. All values are Strings, flags and times included, so callers must compare or parse them
 * themselves. The accessors are plain pass-throughs with no validation.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.io.Serializable;

public class LifeServiceTopShopResultInfo implements Serializable {

	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	private String picImg;

	public String getPicImg() {
		return picImg;
	}

	public void setPicImg(String picImg) {
		this.picImg = picImg;
	}

	private String IsEnable;

	public String getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(String isEnable) {
		IsEnable = isEnable;
	}

	private String IsDel;

	public String getIsDel() {
		return IsDel;
	}

	public void setIsDel(String isDel) {
		IsDel = isDel;
	}

	private String ShopID;

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	private String AddUserID;

	public String getAddUserID() {
		return AddUserID;
	}

	public void setAddUserID(String addUserID) {
		AddUserID = addUserID;
	}

	private String AddTime;

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Accessors follow the field name as written, so this value is read through getsOrder and
	 * written through setsOrder rather than getSOrder.
	 */
	private String sOrder;

	public String getsOrder() {
		return sOrder;
	}

	public void setsOrder(String sOrder) {
		this.sOrder = sOrder;
	}

	private String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	private String IsOuterShop;

	public String getIsOuterShop() {
		return IsOuterShop;
	}

	public void setIsOuterShop(String isOuterShop) {
		IsOuterShop = isOuterShop;
	}
}

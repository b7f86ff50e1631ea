/*
 * Serializable description of one shop: its identity, contact numbers, management type,
 * description, area and address, pictures, business name, class list, notice, opening hours and
 * owning organisation. Every field is a String with a plain getter and setter that neither checks
 * nor reshapes the value, so whatever a caller or parser puts in is returned as is. Being
 * Serializable, an instance can be carried whole in a Bundle or Intent extra.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.io.Serializable;

public class ShopItemInfo implements Serializable {

	private String Id;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	private String OrgName;

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	/**
	 * Tel and ServiceTel are separate fields; setting one never fills in the other.
	 */
	private String Tel;

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	private String ManageType;

	public String getManageType() {
		return ManageType;
	}

	public void setManageType(String manageType) {
		ManageType = manageType;
	}

	private String ShopDesc;

	public String getShopDesc() {
		return ShopDesc;
	}

	public void setShopDesc(String shopDesc) {
		ShopDesc = shopDesc;
	}

	private String ShopArea;

	public String getShopArea() {
		return ShopArea;
	}

	public void setShopArea(String shopArea) {
		ShopArea = shopArea;
	}

	private String DetailAddr;

	public String getDetailAddr() {
		return DetailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		DetailAddr = detailAddr;
	}

	private String DoorPic;

	public String getDoorPic() {
		return DoorPic;
	}

	public void setDoorPic(String doorPic) {
		DoorPic = doorPic;
	}

	private String BusinessName;

	public String getBusinessName() {
		return BusinessName;
	}

	public void setBusinessName(String businessName) {
		BusinessName = businessName;
	}

	/**
	 * Held as a single String; nothing in this class splits it into list items.
	 */
	private String ClassList;

	public String getClassList() {
		return ClassList;
	}

	public void setClassList(String classList) {
		ClassList = classList;
	}

	private String ShopNotice;

	public String getShopNotice() {
		return ShopNotice;
	}

	public void setShopNotice(String shopNotice) {
		ShopNotice = shopNotice;
	}

	private String Logo;

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	private String ServiceTime;

	public String getServiceTime() {
		return ServiceTime;
	}

	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}

	private String ServiceTel;

	public String getServiceTel() {
		return ServiceTel;
	}

	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}

	/**
	 * Same name and type as the field in LifeServiceTopResultInfo, but the two classes share no
	 * code, so each must be set separately.
	 */
	private String ServiceOrg;

	public String getServiceOrg() {
		return ServiceOrg;
	}

	public void setServiceOrg(String serviceOrg) {
		ServiceOrg = serviceOrg;
	}
}

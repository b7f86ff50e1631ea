/*
 * Holds one shop record as plain strings, with a getter and a setter per field. Neither does any
 * validation or conversion. Because the class is Serializable, an instance can be put whole into a
 * Bundle or Intent with putSerializable, or written to a Java object stream.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.model;

import java.io.Serializable;

public class BathAppointmentShopArticle implements Serializable {
	/**
	 * Field names start with a capital letter. Default Java serialization records fields by name,
	 * so renaming one changes the serialized form.
	 */
	private String Id;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getManageType() {
		return ManageType;
	}
	public void setManageType(String manageType) {
		ManageType = manageType;
	}
	public String getShopDesc() {
		return ShopDesc;
	}
	public void setShopDesc(String shopDesc) {
		ShopDesc = shopDesc;
	}
	public String getShopArea() {
		return ShopArea;
	}
	public void setShopArea(String shopArea) {
		ShopArea = shopArea;
	}
	public String getDetailAddr() {
		return DetailAddr;
	}
	public void setDetailAddr(String detailAddr) {
		DetailAddr = detailAddr;
	}
	public String getDoorPic() {
		return DoorPic;
	}
	public void setDoorPic(String doorPic) {
		DoorPic = doorPic;
	}
	public String getBusinessName() {
		return BusinessName;
	}
	public void setBusinessName(String businessName) {
		BusinessName = businessName;
	}
	/**
	 * ClassList is a single String, not a collection. Any list structure inside it is left to the
	 * caller to parse.
	 */
	public String getClassList() {
		return ClassList;
	}
	public void setClassList(String classList) {
		ClassList = classList;
	}
	public String getShopNotice() {
		return ShopNotice;
	}
	public void setShopNotice(String shopNotice) {
		ShopNotice = shopNotice;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getServiceTel() {
		return ServiceTel;
	}
	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}
	public String getServiceTime() {
		return ServiceTime;
	}
	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}
	/**
	 * The remaining fields are declared after the accessors. Their order has no effect on
	 * behaviour, and each one stays null until its setter is called.
	 */
	private String OrgName;
	private String Tel;
	private String ManageType;
	private String ShopDesc;
	private String ShopArea;
	private String DetailAddr;
	private String DoorPic;
	private String BusinessName;
	private String ClassList;
	private String ShopNotice;
	private String Logo;
	private String ServiceTel;
	private String ServiceTime;
}

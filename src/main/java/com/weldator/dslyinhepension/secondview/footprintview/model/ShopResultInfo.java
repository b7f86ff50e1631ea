/*
 * Carries one shop's profile as plain Strings: identity and contact, description and address, door
 * and licence pictures, notice, service hours and phone, service organisation, and the delivery
 * and packing charges. Amounts such as LeastOrderMoney, DeductValue, FreeDeliveryMoney and
 * PackedMoney are not parsed, so any arithmetic or comparison must convert them first. There is no
 * constructor, so every field starts null and stays null until its setter runs; a null value means
 * the field was never set, not zero. The class is Serializable, and all of its fields are Strings,
 * so it serializes without extra work.
 */
package com.weldator.dslyinhepension.secondview.footprintview.model;

import java.io.Serializable;

/**
 * Only getters and setters follow; none of them validate, trim or copy, so the values come back
 * exactly as they were stored.
 */
public class ShopResultInfo implements Serializable{
	private String ID;
	private String OrgName;
	private String Tel;
	private String ManageType;
	private String ShopDesc;
	private String ShopArea;
	private String DetailAddr;
	private String DoorPic;           //门头照片
	private String BusinessName;      //营业执照
	private String ShopNotice;        //公告
	private String ServiceTime;       //服务时间
	private String ServiceTel;        //服务电话
	private String ServiceOrg;        //服务组织
	/**
	 * LeastOrderMoney through PackedMoney are amounts kept as text; compared as Strings they order
	 * by characters, so "10" sorts before "9", and they must be parsed to numbers before any check
	 * or sum.
	 */
	private String LeastOrderMoney;   //起送费
	private String DeliverDeuctWay;   //扣费方式
	private String DeductValue;       //扣费金额
	private String FreeDeliveryMoney; //免费配送最小金额
	private String PackedMoney;       //包装费
	private String PackedDepict;      //包装费描述
	
	
	
	
	
	
	public String getID() {
		return ID;
	}
	/**
	 * The parameter iD differs from the field ID only in case, so this assignment writes the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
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
	public String getShopNotice() {
		return ShopNotice;
	}
	public void setShopNotice(String shopNotice) {
		ShopNotice = shopNotice;
	}
	public String getServiceTime() {
		return ServiceTime;
	}
	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}
	public String getServiceTel() {
		return ServiceTel;
	}
	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}
	public String getServiceOrg() {
		return ServiceOrg;
	}
	public void setServiceOrg(String serviceOrg) {
		ServiceOrg = serviceOrg;
	}
	public String getLeastOrderMoney() {
		return LeastOrderMoney;
	}
	public void setLeastOrderMoney(String leastOrderMoney) {
		LeastOrderMoney = leastOrderMoney;
	}
	public String getDeliverDeuctWay() {
		return DeliverDeuctWay;
	}
	public void setDeliverDeuctWay(String deliverDeuctWay) {
		DeliverDeuctWay = deliverDeuctWay;
	}
	public String getDeductValue() {
		return DeductValue;
	}
	public void setDeductValue(String deductValue) {
		DeductValue = deductValue;
	}
	public String getFreeDeliveryMoney() {
		return FreeDeliveryMoney;
	}
	public void setFreeDeliveryMoney(String freeDeliveryMoney) {
		FreeDeliveryMoney = freeDeliveryMoney;
	}
	public String getPackedMoney() {
		return PackedMoney;
	}
	public void setPackedMoney(String packedMoney) {
		PackedMoney = packedMoney;
	}
	public String getPackedDepict() {
		return PackedDepict;
	}
	public void setPackedDepict(String packedDepict) {
		PackedDepict = packedDepict;
	}
	
	
	
}

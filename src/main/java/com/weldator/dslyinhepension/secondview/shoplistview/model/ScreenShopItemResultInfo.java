/*
 * Holds one shop record as plain text fields with a getter and setter for each. The fields cover
 * the shop's id, name and phone numbers, description, area and address, pictures, category list,
 * notice, service hours and organisation, and its ordering and delivery terms such as the minimum
 * order, delivery deduction, free-delivery threshold and packing charge. Every value, money
 * amounts included, is kept as a String exactly as assigned. Nothing is computed or checked, so
 * each getter returns its field unchanged, and the field is null until it is set.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.io.Serializable;

/**
 * It implements Serializable without declaring serialVersionUID, so the stream version comes from
 * the class shape, and adding, removing or retyping a field makes instances serialized earlier
 * fail to deserialize.
 */
public class ScreenShopItemResultInfo implements Serializable
{
    /**
     * Fields keep their capitalised spelling while the accessors use bean-style names, so getId
     * reads Id and setId writes it; renaming a field means editing its pair of accessors by hand.
     */
    private String Id;
    private String   OrgName ;
    private String   Tel   ;
    private String   ManageType ;
    private String   ShopDesc  ;
    private String   ShopArea  ;
    private String   DetailAddr ;
    private String   DoorPic ;
    private String   BusinessName ;
    private String   ClassList  ;
    private String   ShopNotice ;
    private String   Logo  ;
    private String   ServiceTime ;
    private String   ServiceTel ;
    private String   ServiceOrg  ;
    /**
     * This minimum, the free-delivery threshold, the deduction value and the packing charge are
     * text, so any arithmetic or comparison needs an explicit numeric parse that can fail on null,
     * empty or non-numeric values.
     */
    private String   LeastOrderMoney ;
    /**
     * DeliverDeuctWay keeps this spelling in the field and in both accessors. DeductValue beside
     * it is stored independently, and nothing here ties the two together.
     */
    private String   DeliverDeuctWay ;
    private String   DeductValue ;
    private String   FreeDeliveryMoney ;
    private String   PackedMoney ;
    private String   PackedDepict ;
    /**
     * shopSource is the only field with a lower-case name, so its setter needs this. to reach it
     * past the parameter of the same name.
     */
    private String shopSource;
    private String Url;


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

    public String getShopSource() {
        return shopSource;
    }

    public void setShopSource(String shopSource) {
        this.shopSource = shopSource;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}

/*
 * Holds one record for the silver bean rows as plain String properties with getters and setters,
 * with no validation or conversion. Numeric-looking values such as ConvertPoint and
 * SilverBeansValue stay strings, so SilverBeanItemAdapter prints them verbatim behind a sign and
 * never parses them. Implementing Serializable lets a whole record be put into an Intent or
 * Bundle.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview.model;

import java.io.Serializable;

public class SilverBeanResultInfo implements Serializable {
    /**
     * The adapter appends this to a fixed host prefix to build the icon URL.
     */
    private String ImgUrl;
    private String ProductId;
    private String Title;
    private String SubTitle;
    /**
     * Shown by the adapter behind a fixed label prefix; null leaves the code text unset.
     */
    private String TakeCode;
    /**
     * The adapter distinguishes three states here: non-empty, empty and null, each with its own
     * status label treatment.
     */
    private String TakeTime;
    /**
     * The adapter's shop line is built from Title and Address, not from this field.
     */
    private String ShopName;
    /**
     * Shown in parentheses after Title, and only when Title is non-null.
     */
    private String Address;
    private String UserName;
    /**
     * The adapter shows this behind a minus sign in its second row mode.
     */
    private String ConvertPoint;//折价积分
    private String ServiceOrg;
    private String StrPointType;
    /**
     * The adapter shows this behind a plus sign in its first row mode.
     */
    private String SilverBeansValue;
    private String UseId;
    private String ShopId;
    private String SellPrice;
    private String Managetype;
    private String OrderNo;

    public String getStrPointType() {
        return StrPointType;
    }

    public void setStrPointType(String strPointType) {
        StrPointType = strPointType;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getSilverBeansValue() {
        return SilverBeansValue;
    }

    public void setSilverBeansValue(String silverBeansValue) {
        SilverBeansValue = silverBeansValue;
    }

    public String getUseId() {
        return UseId;
    }

    public void setUseId(String useId) {
        UseId = useId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTakeCode() {
        return TakeCode;
    }

    public void setTakeCode(String takeCode) {
        TakeCode = takeCode;
    }

    public String getTakeTime() {
        return TakeTime;
    }

    public void setTakeTime(String takeTime) {
        TakeTime = takeTime;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getConvertPoint() {
        return ConvertPoint;
    }

    public void setConvertPoint(String convertPoint) {
        ConvertPoint = convertPoint;
    }

    public String getServiceOrg() {
        return ServiceOrg;
    }

    public void setServiceOrg(String serviceOrg) {
        ServiceOrg = serviceOrg;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    public String getManagetype() {
        return Managetype;
    }

    public void setManagetype(String managetype) {
        Managetype = managetype;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}

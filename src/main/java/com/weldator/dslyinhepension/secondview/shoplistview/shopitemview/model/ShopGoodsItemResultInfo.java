/*
 * Holds one goods entry as text values plus a nested type object, with one getter and setter per
 * field and no checks or conversion, so each value comes back exactly as it was set, including
 * null. Being Serializable lets a whole entry be written out with standard Java serialization, for
 * example as an Intent or Bundle extra.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import java.io.Serializable;

public class ShopGoodsItemResultInfo implements Serializable {


    /**
     * Prices, stock, times and the Is flags are all kept as strings; any number, date or yes/no
     * meaning has to be parsed by the code that reads them.
     */
    private String Id;
    private String ChannelId;
    private String CategoryPName;
    private String CategoryId;
    private String Title;
    private String ImgUrl;
    private String AddTime;
    private String GoodNo;
    private String StockQuantity;
    private String MarkPrice;
    private String SellPrice;
    private String IsBuy;
    private String OrderBeginTime;
    /**
     * EndOrderTime is a separate field from OrderEndTime, which is declared further down; each has
     * its own getter and setter, and writing one never changes the other.
     */
    private String EndOrderTime;


    private String IsSpec;

    private String IsDiscount;

    private String IsGive;

    private String IsRed;

    private String IsMultOrder;

    private String SubTitle;

    private String FeeWay;

    private String ConvertPoint;

    private String GoodUnit;
    /**
     * The only non-string field. Serializing an entry also serializes this object when it is
     * non-null, so its runtime class must be serializable or writeObject throws
     * NotSerializableException.
     */
    private ShopGoodsTypeResultInfo typeInfo;
    private String OrderWeek;

    public String getOrderWeek() {
        return OrderWeek;
    }

    public void setOrderWeek(String orderWeek) {
        OrderWeek = orderWeek;
    }

    public String getOrderBeginTime() {
        return OrderBeginTime;
    }

    public void setOrderBeginTime(String orderBeginTime) {
        OrderBeginTime = orderBeginTime;
    }

    /**
     * Reads OrderEndTime, not EndOrderTime, so an entry filled only through setEndOrderTime
     * returns null here.
     */
    public String getOrderEndTime() {
        return OrderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        OrderEndTime = orderEndTime;
    }

    private String OrderEndTime;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getCategoryPName() {
        return CategoryPName;
    }

    /**
     * Stores the argument in CategoryPName even though the parameter is named categoryPId; the
     * value is kept as given.
     */
    public void setCategoryPName(String categoryPId) {
        CategoryPName = categoryPId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getGoodNo() {
        return GoodNo;
    }

    public void setGoodNo(String goodNo) {
        GoodNo = goodNo;
    }

    /**
     * Returned as the raw string, so a caller comparing stock as a number has to parse it and
     * handle null or non-digit text itself.
     */
    public String getStockQuantity() {
        return StockQuantity;
    }

    public void setStockQuantity(String stockQuantity) {
        StockQuantity = stockQuantity;
    }

    public String getMarkPrice() {
        return MarkPrice;
    }

    public void setMarkPrice(String markPrice) {
        MarkPrice = markPrice;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    public String getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(String isBuy) {
        IsBuy = isBuy;
    }

    /**
     * Reads EndOrderTime, which setOrderEndTime leaves unchanged.
     */
    public String getEndOrderTime() {
        return EndOrderTime;
    }

    public void setEndOrderTime(String endOrderTime) {
        EndOrderTime = endOrderTime;
    }

    public String getIsSpec() {
        return IsSpec;
    }

    public void setIsSpec(String isSpec) {
        IsSpec = isSpec;
    }

    public String getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        IsDiscount = isDiscount;
    }

    public String getIsGive() {
        return IsGive;
    }

    public void setIsGive(String isGive) {
        IsGive = isGive;
    }

    public String getIsRed() {
        return IsRed;
    }

    public void setIsRed(String isRed) {
        IsRed = isRed;
    }

    public String getIsMultOrder() {
        return IsMultOrder;
    }

    public void setIsMultOrder(String isMultOrder) {
        IsMultOrder = isMultOrder;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getFeeWay() {
        return FeeWay;
    }

    public void setFeeWay(String feeWay) {
        FeeWay = feeWay;
    }

    public String getConvertPoint() {
        return ConvertPoint;
    }

    public void setConvertPoint(String convertPoint) {
        ConvertPoint = convertPoint;
    }

    public String getGoodUnit() {
        return GoodUnit;
    }

    public void setGoodUnit(String goodUnit) {
        GoodUnit = goodUnit;
    }


    /**
     * Returns the stored reference rather than a copy, so changes made through it show in this
     * entry too.
     */
    public ShopGoodsTypeResultInfo getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(ShopGoodsTypeResultInfo typeInfo) {
        this.typeInfo = typeInfo;
    }
}

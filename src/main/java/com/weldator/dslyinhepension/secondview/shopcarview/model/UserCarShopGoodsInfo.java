/*
 * Holds one goods entry of a user's shopping cart as plain string fields plus a selection flag,
 * and is grouped per shop through the ShoppingCartList of UserCarShopInfo. Every value, including
 * quantity, price, dates and discounts, is kept as a String exactly as given to its setter, so any
 * arithmetic needs parsing by the caller. A getter returns null until its setter has run. The
 * class is Serializable so an entry can be written out together with the shop object that holds
 * it.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.model;

import java.io.Serializable;

public class UserCarShopGoodsInfo implements Serializable {
	
	/**
	 * No field here is validated or given a default; each string stays null until set.
	 */
	private String Addtime;
	private String AddUserID;
	private String ArticleId;
	private String ChannelId;
	private String GoodsId;
	/**
	 * Quantity and SellPrice are text, so a line total needs both parsed first; nothing here
	 * checks that they hold numbers.
	 */
	private String Quantity;
	private String Title;
	private String ImgUrl;
	private String SellPrice;
	private String ShopId;
	private String ShopName;
	private String Id;
	private String SpecText;
	private String IsIncrease;
	private String IsExpress; // 是否支持物流配送
	private String EndOrderTime; // 结束点餐时间
	private String TID;
	private String SpecTID;
	private String FreeTID;
	private String SelMultDate; // 多期选择日期
	private String LsDiscount; // 物流折扣
	private String LsGive; // 物流赠送
	private String MultOrderMaxDay; // 多期下单最多购买天数
	
	/**
	 * As a primitive this flag is never null, unlike the string fields; it starts true and only
	 * setIsSelect changes it.
	 */
	private boolean isSelect = true; // 控制改商品是否选中，默认选中
	
	public String getAddtime() {
		return Addtime;
	}
	public void setAddtime(String addtime) {
		Addtime = addtime;
	}
	public String getAddUserID() {
		return AddUserID;
	}
	public void setAddUserID(String addUserID) {
		AddUserID = addUserID;
	}
	public String getArticleId() {
		return ArticleId;
	}
	public void setArticleId(String articleId) {
		ArticleId = articleId;
	}
	public String getChannelId() {
		return ChannelId;
	}
	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}
	public String getGoodsId() {
		return GoodsId;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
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
	public String getSellPrice() {
		return SellPrice;
	}
	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}
	public String getShopId() {
		return ShopId;
	}
	public void setShopId(String shopId) {
		ShopId = shopId;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSpecText() {
		return SpecText;
	}
	public void setSpecText(String specText) {
		SpecText = specText;
	}
	public String getIsIncrease() {
		return IsIncrease;
	}
	public void setIsIncrease(String isIncrease) {
		IsIncrease = isIncrease;
	}
	public String getIsExpress() {
		return IsExpress;
	}
	public void setIsExpress(String isExpress) {
		IsExpress = isExpress;
	}
	public String getEndOrderTime() {
		return EndOrderTime;
	}
	public void setEndOrderTime(String endOrderTime) {
		EndOrderTime = endOrderTime;
	}
	public String getTID() {
		return TID;
	}
	public void setTID(String tID) {
		TID = tID;
	}
	public String getSpecTID() {
		return SpecTID;
	}
	public void setSpecTID(String specTID) {
		SpecTID = specTID;
	}
	public String getFreeTID() {
		return FreeTID;
	}
	public void setFreeTID(String freeTID) {
		FreeTID = freeTID;
	}
	public String getSelMultDate() {
		return SelMultDate;
	}
	public void setSelMultDate(String selMultDate) {
		SelMultDate = selMultDate;
	}
	public String getLsDiscount() {
		return LsDiscount;
	}
	public void setLsDiscount(String lsDiscount) {
		LsDiscount = lsDiscount;
	}
	public String getLsGive() {
		return LsGive;
	}
	public void setLsGive(String lsGive) {
		LsGive = lsGive;
	}
	public String getMultOrderMaxDay() {
		return MultOrderMaxDay;
	}
	public void setMultOrderMaxDay(String multOrderMaxDay) {
		MultOrderMaxDay = multOrderMaxDay;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	/**
	 * Changes this entry's flag alone; it does not touch the selection flag of the owning
	 * UserCarShopInfo, so callers keep the two in step themselves.
	 */
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
}

/*
 * Serializable record of one cart line in an order, with ids, title, image link, price, quantity,
 * spec text, flags, time fields and two lists of OrderCartGoodDisCount entries. Every scalar
 * value, numbers and flags included, is held as a String, so any arithmetic or flag test has to
 * parse it. Each setter stores the value given without checks or copies, and unset fields stay
 * null. OrderShopGoodsAdapter passes a list of these to the nested goods adapter of each shop row.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShoppingCartGoods implements Serializable {

	/**
	 * Time kept as unparsed text.
	 */
	private String Addtime;
	
	private String AddUserID;
	
	private String ArticleId;
	
	private String ChannelId;
	
	private String GoodsId;
	
	/**
	 * Count kept as text, not an int; callers parse it before doing any arithmetic.
	 */
	private String Quantity;
	
	private String Title;
	
	private String ImgUrl;
	
	/**
	 * Price kept as text with no format imposed here.
	 */
	private String SellPrice;
	
	private String ShopId;
	
	private String ShopName;
	
	/**
	 * Separate field from GoodsId and ArticleId; the class does not link them.
	 */
	private String Id;
	
	private String SpecText;
	
	/**
	 * Flag held as text; no boolean conversion happens in this class.
	 */
	private String IsIncrease;
	
	private String IsExpress;
	
	private String EndOrderTime;
	
	private String TID;
	
	private String SpecTID;
	
	private String FreeTID;
	
	private String SelMultDate;
	
	/**
	 * Null until setLsDiscount is called; the getter hands back the stored list itself, so changes
	 * through it alter this object.
	 */
	private ArrayList<OrderCartGoodDisCount> LsDiscount;
	
	/**
	 * Same element type as LsDiscount but a separate list.
	 */
	private ArrayList<OrderCartGoodDisCount> LsGive;
	
	private String MultOrderMaxDay;
	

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

	public ArrayList<OrderCartGoodDisCount> getLsDiscount() {
		return LsDiscount;
	}

	/**
	 * Stores the list reference given; passing null clears it.
	 */
	public void setLsDiscount(ArrayList<OrderCartGoodDisCount> lsDiscount) {
		LsDiscount = lsDiscount;
	}

	public ArrayList<OrderCartGoodDisCount> getLsGive() {
		return LsGive;
	}

	/**
	 * Stores the given list as is, like setLsDiscount.
	 */
	public void setLsGive(ArrayList<OrderCartGoodDisCount> lsGive) {
		LsGive = lsGive;
	}

	public String getMultOrderMaxDay() {
		return MultOrderMaxDay;
	}

	public void setMultOrderMaxDay(String multOrderMaxDay) {
		MultOrderMaxDay = multOrderMaxDay;
	}
	
}

/*
 * Groups the cart goods of one shop: id, name, minimum order amount, the shop's ShopResultInfo and
 * its list of UserCarShopGoodsInfo, plus a selection flag for the whole shop. The list is stored
 * and returned as the same reference, so edits made through getShoppingCartList change this
 * object's list.
 */
package com.weldator.dslyinhepension.secondview.shopcarview.model;

import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCarShopInfo implements Serializable {
	
	private String shopId;
	private String shopName;
	private String LeastOrderMoney;
	private ShopResultInfo shopInfo;
	private ArrayList<UserCarShopGoodsInfo> ShoppingCartList;
	
	/**
	 * Independent of the goods' own flags; nothing in this class derives one from the other.
	 */
	private boolean isSelect = true; // 控制改商家是否选中，默认选中
	
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getLeastOrderMoney() {
		return LeastOrderMoney;
	}
	public void setLeastOrderMoney(String leastOrderMoney) {
		LeastOrderMoney = leastOrderMoney;
	}
	public ShopResultInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopResultInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	public ArrayList<UserCarShopGoodsInfo> getShoppingCartList() {
		return ShoppingCartList;
	}
	public void setShoppingCartList(ArrayList<UserCarShopGoodsInfo> shoppingCartList) {
		ShoppingCartList = shoppingCartList;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
	

}

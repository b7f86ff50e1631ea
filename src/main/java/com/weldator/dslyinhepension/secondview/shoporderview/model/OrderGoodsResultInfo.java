/*
 * Serializable group of one shop's part of an order: shop id and name, a least-order amount, shop
 * details, the cart goods and the payment figures. OrderShopGoodsAdapter builds one row from each
 * instance, reading the name, shopInfo, cart list and payMoney.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import com.weldator.dslyinhepension.secondview.footprintview.model.ShopResultInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGoodsResultInfo implements Serializable {

	private String shopId;
	
	private String shopName;
	
	private String LeastOrderMoney;
	
	/**
	 * Source of the packing threshold and text; when null the adapter skips the packing note.
	 */
	private ShopResultInfo shopInfo;
	
	private  ArrayList<OrderShoppingCartGoods> ShoppingCartList;

	/**
	 * When null the adapter row shows an all-zero money line.
	 */
	private OrderPayMoneyResultInfo payMoney;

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

	public ArrayList<OrderShoppingCartGoods> getShoppingCartList() {
		return ShoppingCartList;
	}

	public void setShoppingCartList(
			ArrayList<OrderShoppingCartGoods> shoppingCartList) {
		ShoppingCartList = shoppingCartList;
	}

	public OrderPayMoneyResultInfo getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(OrderPayMoneyResultInfo payMoney) {
		this.payMoney = payMoney;
	}
	
	
	
}

/*
 * Holds one goods record's fields as plain text: prices, stock, points, booking and refund flags,
 * and booking time window values, each with a getter and setter. No method parses, checks or
 * derives anything; every setter stores the given reference, null included, and its getter returns
 * it unchanged, so callers must convert numbers, flags and times themselves. The class is
 * Serializable with no declared serialVersionUID, so the default one follows the class layout, and
 * adding or renaming a field stops earlier serialized instances from reading back.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;

public class DefaultGoodsFields implements Serializable {

	/**
	 * Kept apart from ConvertPoint; neither setter touches the other field.
	 */
	private String point;
	/**
	 * Both prices are strings, so comparing or sorting them needs numeric parsing first; compared
	 * as text, "9.00" sorts after "10.00".
	 */
	private String market_price;
	private String sell_price;
	/**
	 * Stock is text too, so an empty or non-numeric value passes through untouched.
	 */
	private String stock_quantity;
	private String goods_no;
	private String sub_title;
	private String shopID;
	private String is_multOrder;//是否可以预约
	private String is_refund;//是否可以退货

	/**
	 * Fields from here on use capitalised names while their accessors use standard bean case, so
	 * getMultOrderMaxDay reads MultOrderMaxDay.
	 */
	private String MultOrderMaxDay;//预定最多x天
	private String IsShow;//是否显示
	private String IsShowOrderTime;//是否显示时间
	private String CloseOrderTime;//结束时间
	private String FeeWay;//结算方式
	private String ConvertPoint;//积分
	private String good_unit;//单位
	private String OrderBeginTime;//开始时间
	private String OrderEndTime;//结束时间
	private String OrderWeek;//预约时间
	
	/**
	 * Separate from CloseOrderTime and OrderEndTime; setting one leaves the others as they were.
	 */
	private String endOrderTime;//限定时间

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

	public String getOrderEndTime() {
		return OrderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		OrderEndTime = orderEndTime;
	}

	public String getGood_unit() {
		return good_unit;
	}

	public void setGood_unit(String good_unit) {
		this.good_unit = good_unit;
	}

	public String getConvertPoint() {
		return ConvertPoint;
	}

	public void setConvertPoint(String convertPoint) {
		ConvertPoint = convertPoint;
	}

	public String getFeeWay() {
		return FeeWay;
	}

	public void setFeeWay(String feeWay) {
		FeeWay = feeWay;
	}

	public String getCloseOrderTime() {
		return CloseOrderTime;
	}

	public void setCloseOrderTime(String closeOrderTime) {
		CloseOrderTime = closeOrderTime;
	}

	public String getIsShowOrderTime() {
		return IsShowOrderTime;
	}

	public void setIsShowOrderTime(String isShowOrderTime) {
		IsShowOrderTime = isShowOrderTime;
	}

	public String getIsShow() {
		return IsShow;
	}

	public void setIsShow(String isShow) {
		IsShow = isShow;
	}

	public String getMultOrderMaxDay() {
		return MultOrderMaxDay;
	}

	public void setMultOrderMaxDay(String multOrderMaxDay) {
		MultOrderMaxDay = multOrderMaxDay;
	}

	public String getIs_refund() {
		return is_refund;
	}

	public void setIs_refund(String is_refund) {
		this.is_refund = is_refund;
	}

	public String getIs_multOrder() {
		return is_multOrder;
	}

	public void setIs_multOrder(String is_multOrder) {
		this.is_multOrder = is_multOrder;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getGoods_no() {
		return goods_no;
	}

	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
	}

	public String getStock_quantity() {
		return stock_quantity;
	}

	public void setStock_quantity(String stock_quantity) {
		this.stock_quantity = stock_quantity;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getEndOrderTime() {
		return endOrderTime;
	}

	public void setEndOrderTime(String endOrderTime) {
		this.endOrderTime = endOrderTime;
	}

}

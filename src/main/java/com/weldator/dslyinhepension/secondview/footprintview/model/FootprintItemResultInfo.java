/*
 * Holds one footprint entry entirely as Strings: display fields such as title, images, sell_price,
 * IsShow, FeeWay and ServiceOrg, then record fields such as id, row_number, UserId, AddTime,
 * DataSource and IsDel. No value is parsed or checked here, so prices, times and flags stay text
 * and callers convert them as needed. Every field starts null because there is no constructor, and
 * entries are nested in FootprintDateInfo's per-date list.
 */
package com.weldator.dslyinhepension.secondview.footprintview.model;

import java.io.Serializable;

/**
 * 单条足迹信息
 */
public class FootprintItemResultInfo implements Serializable{
	private String title;
	private String sub_title;
	private String img_url;
	private String img_urlEx;
	private String sell_price;
	private String IsShow;
	private String FeeWay;
	private String ServiceOrg;
	
	/**
	 * Fields from here down are the record's keys and bookkeeping values; unlike the fields above,
	 * they need not be shown.
	 */
	private String id;
	private String row_number;
	private String UserId;
	private String AddTime;
	private String DataSource;
	private String IsDel;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRow_number() {
		return row_number;
	}
	public void setRow_number(String row_number) {
		this.row_number = row_number;
	}
	public String getUserId() {
		return UserId;
	}
	/**
	 * Parameters for capitalized fields differ from the field name only in case, so the plain
	 * assignment already targets the field and needs no this.
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getDataSource() {
		return DataSource;
	}
	public void setDataSource(String dataSource) {
		DataSource = dataSource;
	}
	public String getIsDel() {
		return IsDel;
	}
	public void setIsDel(String isDel) {
		IsDel = isDel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getImg_urlEx() {
		return img_urlEx;
	}
	public void setImg_urlEx(String img_urlEx) {
		this.img_urlEx = img_urlEx;
	}
	public String getSell_price() {
		return sell_price;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getFeeWay() {
		return FeeWay;
	}
	public void setFeeWay(String feeWay) {
		FeeWay = feeWay;
	}
	public String getServiceOrg() {
		return ServiceOrg;
	}
	public void setServiceOrg(String serviceOrg) {
		ServiceOrg = serviceOrg;
	}
	
}

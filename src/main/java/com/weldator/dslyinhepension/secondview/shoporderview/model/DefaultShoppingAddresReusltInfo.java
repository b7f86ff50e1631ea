package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;

/**
 * 一条收货地址
 */
public class DefaultShoppingAddresReusltInfo implements Serializable {

	private String Id;
	private String AcceptName;
	private String Area;
	private String Address;
	private String Mobile;
	private String Telphone;
	private String Email;
	private String PostCode;
	private String IsDefault;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getAcceptName() {
		return AcceptName;
	}

	public void setAcceptName(String AcceptName) {
		this.AcceptName = AcceptName;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String Area) {
		this.Area = Area;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getTelphone() {
		return Telphone;
	}

	public void setTelphone(String Telphone) {
		this.Telphone = Telphone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getPostCode() {
		return PostCode;
	}

	public void setPostCode(String PostCode) {
		this.PostCode = PostCode;
	}

	public String getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(String IsDefault) {
		this.IsDefault = IsDefault;
	}
}

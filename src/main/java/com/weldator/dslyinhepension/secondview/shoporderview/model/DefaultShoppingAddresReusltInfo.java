/*
 * Holds one delivery address as plain strings with getters only, so its values are filled from
 * outside this class. Being Serializable, it can be passed in an Intent extra or a Bundle.
 */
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
	/**
	 * Kept as a string rather than a boolean, so callers compare its text.
	 */
	private String IsDefault;

	public String getId() {
		return Id;
	}

	public String getAcceptName() {
		return AcceptName;
	}

	public String getArea() {
		return Area;
	}

	public String getAddress() {
		return Address;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getTelphone() {
		return Telphone;
	}

	public String getEmail() {
		return Email;
	}

	public String getPostCode() {
		return PostCode;
	}

	public String getIsDefault() {
		return IsDefault;
	}
}

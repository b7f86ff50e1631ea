/*
 * One entry with a code, a title and a URL, all read-only Strings that stay null unless filled
 * from outside the class.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

public class LifeFourFunctionResultInfo {

	private String Code;
	private String Title;
	private String Url;

	public String getCode() {
		return Code;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}

}

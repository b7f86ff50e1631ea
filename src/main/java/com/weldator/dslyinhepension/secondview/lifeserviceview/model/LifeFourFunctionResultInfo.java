package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

public class LifeFourFunctionResultInfo {

	private String Code;
	private String Title;
	private String Url;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}

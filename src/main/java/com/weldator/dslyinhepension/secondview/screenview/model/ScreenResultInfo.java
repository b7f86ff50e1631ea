package com.weldator.dslyinhepension.secondview.screenview.model;

public class ScreenResultInfo {

	private String Id;
	private String Title;
	private String channel_id;
	private String ManageType;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getManageType() {
		return ManageType;
	}

	public void setManageType(String manageType) {
		ManageType = manageType;
	}

}

/*
 * One search hit with its id, title, channel_id and ManageType; ScreenResultInfoAdapter picks the
 * row label from channel_id.
 */
package com.weldator.dslyinhepension.secondview.screenview.model;

public class ScreenResultInfo {

	private String Id;
	private String Title;
	private String channel_id;
	private String ManageType;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getManageType() {
		return ManageType;
	}

}

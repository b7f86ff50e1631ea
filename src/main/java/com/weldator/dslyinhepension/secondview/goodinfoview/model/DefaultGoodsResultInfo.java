/*
 * Product record inside a detail response, holding its id, channel id, album images and fields
 * object. Through the alternate names, Gson fills albums and fields from either the lower-case or
 * the capitalized key, while id and channel_id match only their exact names.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情 Result
 */
public class DefaultGoodsResultInfo implements Serializable {

	private String id;
	private String channel_id;
	@SerializedName(value = "albums", alternate = {"Albums"})
	private ArrayList<DefaultGoodsAlbums> albums;
	@SerializedName(value = "fields", alternate = {"Fields"})
	private DefaultGoodsFields fields;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public ArrayList<DefaultGoodsAlbums> getAlbums() {
		return albums;
	}

	public DefaultGoodsFields getFields() {
		return fields;
	}
}

/*
 * Serializable holder for one top-list entry in the life-service screens: a shop id, an owning
 * organisation, a title, two image addresses, a category and some flags. Every value is kept as a
 * String, including flag-like fields such as is_slide and IsDel. The getters and setters copy
 * values straight through with no checks or conversion, so a null set is a null returned.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.io.Serializable;

public class LifeServiceTopResultInfo implements Serializable {
	
	private String shopId;
	
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	/**
	 * The field starts with a capital letter and the setter parameter does not, so the bare
	 * assignment in setServiceOrg writes the field; giving them the same name would need this. to
	 * keep working.
	 */
	private String ServiceOrg;

	public String getServiceOrg() {
		return ServiceOrg;
	}

	public void setServiceOrg(String serviceOrg) {
		ServiceOrg = serviceOrg;
	}

	private String Id;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	private String img_urlex;

	public String getImg_urlex() {
		return img_urlex;
	}

	public void setImg_urlex(String img_urlex) {
		this.img_urlex = img_urlex;
	}

	private String category_id;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	private String is_slide;

	public String getIs_slide() {
		return is_slide;
	}

	public void setIs_slide(String is_slide) {
		this.is_slide = is_slide;
	}

	private String IsDel;

	public String getIsDel() {
		return IsDel;
	}

	public void setIsDel(String isDel) {
		IsDel = isDel;
	}

	private String update_time;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}

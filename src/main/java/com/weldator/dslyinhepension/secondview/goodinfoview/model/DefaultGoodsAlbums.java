/*
 * One product album image, carrying only its thumbnail path; Serializable like the detail that
 * holds it.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;

/**
 * 商品相册图片
 */
public class DefaultGoodsAlbums implements Serializable {

	private String thumb_path;

	public String getThumb_path() {
		return thumb_path;
	}
}

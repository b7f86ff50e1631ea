/*
 * Holds one image attached to a goods review: the review's ID plus two image locations, each
 * stored and returned as the given text, with no check that either path is set.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;

public class PJGoodComentAlbumsLs implements Serializable {
	
	private String CommentID;		//商品评论ID
	private String ThumbPath;		//缩略图地址
	private String OriginalPath; 		//原图地址
	
	public String getCommentID() {
		return CommentID;
	}
	public void setCommentID(String commentID) {
		CommentID = commentID;
	}
	public String getThumbPath() {
		return ThumbPath;
	}
	public void setThumbPath(String thumbPath) {
		ThumbPath = thumbPath;
	}
	public String getOriginalPath() {
		return OriginalPath;
	}
	public void setOriginalPath(String originalPath) {
		OriginalPath = originalPath;
	}

}

/*
 * Holds one goods review as text: author, star rating, content, order links, reply data and
 * counts, plus a list of attached image entries. Accessors only store and return references, so a
 * caller holding the list from getGoodComentAlbumsLs changes the same list this object carries.
 * Nothing ties the fields together: IsAlbum is not updated from the list, and ReplyCount does not
 * follow ReplyContent.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsPinJiaResultInfo implements Serializable {
	
	private String ID;		//ID
	private String UserName;		//用户名
	/**
	 * The star rating is text, so a caller must parse it before drawing stars, for example "4" to
	 * 4, and must handle null or blank.
	 */
	private String StarNum;		//评分星级
	private String Content;		//评论内容
	private String ArticleId;
	private String OrderID;		//订单ID
	private String OrderGoodID;		//订单商品ID
	private String IsAnnoy;		//是否匿名
	private String AddTime;
	private String ParentId;		//父级ID
	private String Avatar;		//用户头像
	/**
	 * Counts are strings, so incrementing one needs parse, add and format back.
	 */
	private String PraiseCount; //评论的点赞数
	private String ReplyCount;		//评论回复数
	private String IsAlbum;		//是否有评论图片
	/**
	 * Declared as ArrayList, which is Serializable, and its element type is Serializable too, so
	 * the whole review can be serialized with its images; it stays null until set.
	 */
	private ArrayList<PJGoodComentAlbumsLs> GoodComentAlbumsLs;		//评论图片
	private String ReplyContent;
	private String ReplyTime;	//回复时间
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getStarNum() {
		return StarNum;
	}
	public void setStarNum(String starNum) {
		StarNum = starNum;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getArticleId() {
		return ArticleId;
	}
	public void setArticleId(String articleId) {
		ArticleId = articleId;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getOrderGoodID() {
		return OrderGoodID;
	}
	public void setOrderGoodID(String orderGoodID) {
		OrderGoodID = orderGoodID;
	}
	public String getIsAnnoy() {
		return IsAnnoy;
	}
	public void setIsAnnoy(String isAnnoy) {
		IsAnnoy = isAnnoy;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getIsAlbum() {
		return IsAlbum;
	}
	public void setIsAlbum(String isAlbum) {
		IsAlbum = isAlbum;
	}
	public ArrayList<PJGoodComentAlbumsLs> getGoodComentAlbumsLs() {
		return GoodComentAlbumsLs;
	}
	/**
	 * Stores the passed list itself, not a copy.
	 */
	public void setGoodComentAlbumsLs(
			ArrayList<PJGoodComentAlbumsLs> goodComentAlbumsLs) {
		GoodComentAlbumsLs = goodComentAlbumsLs;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

}

/*
 * Holds one goods comment as strings for article, order line, order, rating, user, content, image,
 * anonymity, title and time, plus GoodsComentAlbumsLs, a list of OrderCommentAlbumsls images. The
 * accessors only store and return values, so every field is null until set and nothing is
 * validated.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单商品评论实体类
 */
public class OrderCommentResultInfo implements Serializable{
    private String ArticleId;
    private String OrderGoodsId;
    private String OrderId;
    /**
     * StarNum is text, so a rating such as "4" must be parsed before it is compared or averaged.
     * For example, "4" and "5" average to 4.5 only after conversion, and nothing here limits the
     * range.
     */
    private String StarNum;
    /**
     * UserId and UserName are set separately, and nothing checks that they match.
     */
    private String UserId;
    private String UserName;
    /**
     * The comment text can only be reached through getConent and setConent, which are spelled the
     * same way as the field.
     */
    private String Conent;
    private String ImgUrl;
    /**
     * IsAnnoy is a string flag, so the values that mean yes or no are decided by the callers that
     * compare it.
     */
    private String IsAnnoy;
    private String Title;
    /**
     * AddTime keeps whatever time text was set, with no format enforced.
     */
    private String AddTime;
    /**
     * This list stays null until its setter runs. The getter and setter share one list object with
     * the caller, and its OrderCommentAlbumsls items are Serializable, so they are written out
     * along with this comment.
     */
    private ArrayList<OrderCommentAlbumsls> GoodsComentAlbumsLs;

    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }

    public String getOrderGoodsId() {
        return OrderGoodsId;
    }

    public void setOrderGoodsId(String orderGoodsId) {
        OrderGoodsId = orderGoodsId;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getStarNum() {
        return StarNum;
    }

    public void setStarNum(String starNum) {
        StarNum = starNum;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getConent() {
        return Conent;
    }

    public void setConent(String conent) {
        Conent = conent;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getIsAnnoy() {
        return IsAnnoy;
    }

    public void setIsAnnoy(String isAnnoy) {
        IsAnnoy = isAnnoy;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public ArrayList<OrderCommentAlbumsls> getGoodsComentAlbumsLs() {
        return GoodsComentAlbumsLs;
    }

    public void setGoodsComentAlbumsLs(ArrayList<OrderCommentAlbumsls> goodsComentAlbumsLs) {
        GoodsComentAlbumsLs = goodsComentAlbumsLs;
    }
}

/*
 * Holds one goods line of an order, with ids, title, image, spec text, prices, quantity, points,
 * flags and shop details, all as strings. It is the element type of the goods lists in
 * DefaultOrderResultInfo and GoodsOrderResultInfo, and it implements Serializable so those lists
 * can be serialized along with their parent. The accessors only store and return values.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;

/**
 * 订单商品实体类
 */
public class OrderGoodListInfo implements Serializable{

    /**
     * ArticleId, GoodsId, GoodsNo and Id are separate identifiers, each set on its own, and no
     * relation between them is enforced here.
     */
    private String ArticleId;
    private String GoodsId;
    private String GoodsNo;
    private String GoodsTitle;
    private String ImgUrl;
    private String SpecText;
    /**
     * GoodsPrice and RealPrice are separate text values. For example, the gap between "99.00" and
     * "79.00" is 20.00 only after both are parsed, and nothing here computes it.
     */
    private String GoodsPrice;
    private String RealPrice;
    /**
     * Quantity and Point are strings. A line total such as RealPrice "79.00" times Quantity "3",
     * which is 237.00, needs both parsed first.
     */
    private String Quantity;
    private String Point;
    private String Id;
    /**
     * IsRefund and IsComment are strings rather than booleans, and the callers decide which text
     * means yes.
     */
    private String IsRefund;
    private String ShopName;
    /**
     * ShopId and ShopName are stored independently, with nothing linking the name to the id.
     */
    private String ShopId;
    private String IsComment;
    private String ImodsTitle;

    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsNo() {
        return GoodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        GoodsNo = goodsNo;
    }

    public String getGoodsTitle() {
        return GoodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        GoodsTitle = goodsTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getSpecText() {
        return SpecText;
    }

    public void setSpecText(String specText) {
        SpecText = specText;
    }

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        GoodsPrice = goodsPrice;
    }

    public String getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(String realPrice) {
        RealPrice = realPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getIsRefund() {
        return IsRefund;
    }

    public void setIsRefund(String isRefund) {
        IsRefund = isRefund;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getIsComment() {
        return IsComment;
    }

    public void setIsComment(String isComment) {
        IsComment = isComment;
    }
}

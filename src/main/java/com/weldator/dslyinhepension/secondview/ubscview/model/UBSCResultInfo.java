package com.weldator.dslyinhepension.secondview.ubscview.model;

import java.io.Serializable;

/**
 * 优惠服务（热门活动）条目
 */
public class UBSCResultInfo implements Serializable {
    private String Id;
    private String Title;
    private String ImgUrl;
    private String SellPrice;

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

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }
}

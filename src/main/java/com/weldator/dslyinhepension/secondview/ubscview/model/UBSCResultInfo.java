/*
 * One offer item holding Id, Title, image path and SellPrice, all as strings. The grid adapter
 * prefixes the image path with a host and the price with a currency sign.
 */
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

    public String getTitle() {
        return Title;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getSellPrice() {
        return SellPrice;
    }
}

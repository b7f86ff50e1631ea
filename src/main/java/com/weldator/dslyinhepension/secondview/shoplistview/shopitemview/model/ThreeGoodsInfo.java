/*
 * Pairs one shop entry with one goods entry in a single Serializable object so the two can be
 * passed together. Each getter returns the stored reference as it was set, and either one may be
 * null.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;

import java.io.Serializable;

public class ThreeGoodsInfo implements Serializable {
    private ScreenShopItemResultInfo shopInfo;
    private ShopGoodsItemResultInfo goodsIndo;

    public ScreenShopItemResultInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ScreenShopItemResultInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ShopGoodsItemResultInfo getGoodsIndo() {
        return goodsIndo;
    }

    public void setGoodsIndo(ShopGoodsItemResultInfo goodsIndo) {
        this.goodsIndo = goodsIndo;
    }


}

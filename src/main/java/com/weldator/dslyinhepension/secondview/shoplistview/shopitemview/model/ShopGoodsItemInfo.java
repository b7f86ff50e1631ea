/*
 * Holds the Result list of goods items from a goods-list reply, exposed through a getter.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import java.util.ArrayList;

public class ShopGoodsItemInfo {

    private ArrayList<ShopGoodsItemResultInfo> Result;

    public ArrayList<ShopGoodsItemResultInfo> getResult() {
        return Result;
    }

}

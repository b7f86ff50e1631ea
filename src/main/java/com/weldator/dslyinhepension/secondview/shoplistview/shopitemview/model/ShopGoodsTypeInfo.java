/*
 * Holds the Result list of goods types from a type-list reply, exposed through a getter.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import java.util.ArrayList;

public class ShopGoodsTypeInfo {

    private ArrayList<ShopGoodsTypeResultInfo> Result;

    public ArrayList<ShopGoodsTypeResultInfo> getResult() {
        return Result;
    }

}

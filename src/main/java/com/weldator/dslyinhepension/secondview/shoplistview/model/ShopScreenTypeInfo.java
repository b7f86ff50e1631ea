/*
 * Wraps a Result list of ShopScreenTypeResultInfo entries, each a title with its class list.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.util.ArrayList;

public class ShopScreenTypeInfo {

    private ArrayList<ShopScreenTypeResultInfo> Result;

    public ArrayList<ShopScreenTypeResultInfo> getResult() {
        return Result;
    }

}

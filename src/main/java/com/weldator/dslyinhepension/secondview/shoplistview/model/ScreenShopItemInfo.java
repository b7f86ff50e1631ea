/*
 * Wraps a Result list of ScreenShopItemResultInfo entries; the same entry type is passed between
 * screens as the ShopItem extra.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.util.ArrayList;

public class ScreenShopItemInfo {

    private ArrayList<ScreenShopItemResultInfo> Result;

    public ArrayList<ScreenShopItemResultInfo> getResult() {
        return Result;
    }

}

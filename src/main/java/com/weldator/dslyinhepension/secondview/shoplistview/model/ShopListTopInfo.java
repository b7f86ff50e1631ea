/*
 * Holds the Result list of ShopListTopResultInfo entries that ShopReleaseTopAdapter takes as its
 * slides.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.util.ArrayList;

public class ShopListTopInfo {

    private ArrayList<ShopListTopResultInfo> Result;

    public ArrayList<ShopListTopResultInfo> getResult() {
        return Result;
    }

}

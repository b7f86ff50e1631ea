/*
 * Pairs a Title with a ClassList String; being Serializable, an entry can be put into an Intent or
 * Bundle.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.io.Serializable;

public class ShopScreenTypeResultInfo implements Serializable {

    private String Title;
    private String ClassList;

    public String getTitle() {
        return Title;
    }

    public String getClassList() {
        return ClassList;
    }

}

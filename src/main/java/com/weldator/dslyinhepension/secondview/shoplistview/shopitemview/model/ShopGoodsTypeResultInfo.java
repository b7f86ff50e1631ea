/*
 * One goods type parsed from a reply, with read-only Id, Title and ClassList strings; being
 * Serializable, it can be put into an Intent extra.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import java.io.Serializable;

public class ShopGoodsTypeResultInfo implements Serializable {

    private String Id;
    private String Title;
    private String ClassList;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getClassList() {
        return ClassList;
    }

}

package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model;

import java.io.Serializable;

public class ShopGoodsTypeResultInfo implements Serializable {

    private String Id;
    private String Title;
    private String ClassList;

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

    public String getClassList() {
        return ClassList;
    }

    public void setClassList(String classList) {
        ClassList = classList;
    }

}

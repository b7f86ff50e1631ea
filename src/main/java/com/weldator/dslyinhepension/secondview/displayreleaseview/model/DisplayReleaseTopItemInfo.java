package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 展示发布顶部幻灯片的一项
 */
public class DisplayReleaseTopItemInfo implements Serializable {

    private String Id;
    private String title;
    private String img_url;
    private String category_id;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}

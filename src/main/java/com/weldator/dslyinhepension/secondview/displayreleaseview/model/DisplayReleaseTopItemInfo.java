/*
 * One slide: id, title, image path and category id as strings. The id field is spelled Id while
 * the others are lower case; renaming any field changes the names Java serialization records.
 */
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

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCategory_id() {
        return category_id;
    }
}

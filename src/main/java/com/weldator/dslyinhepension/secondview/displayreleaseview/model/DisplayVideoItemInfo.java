/*
 * Details of one article: id, title, add time, click count and a nested BeanArticleItemFields
 * block that holds the remaining article fields. All are read-only, and because fields is a nested
 * object it must itself be Serializable for this class to go through Java serialization.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import com.weldator.dslyinhepension.model.BeanArticleItemFields;
import java.io.Serializable;

/**
 * 按id获取的文章详情(视频地址在 fields 中)
 */
public class DisplayVideoItemInfo implements Serializable {

    private String id;
    private String title;
    private String add_time;
    private String click;
    private BeanArticleItemFields fields;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getClick() {
        return click;
    }

    public BeanArticleItemFields getFields() {
        return fields;
    }
}

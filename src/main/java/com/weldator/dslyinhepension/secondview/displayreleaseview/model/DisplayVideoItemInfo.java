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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public BeanArticleItemFields getFields() {
        return fields;
    }

    public void setFields(BeanArticleItemFields fields) {
        this.fields = fields;
    }
}

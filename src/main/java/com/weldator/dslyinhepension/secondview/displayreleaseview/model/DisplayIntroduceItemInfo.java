/*
 * One article row with id, title, image path, add time and click count, all held as strings. Only
 * id has a setter, so it is the one field that can change after the object is filled; img_url is a
 * host-relative path that JiGouIntroduceViewAdapter prefixes with its host.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 展示发布文章列表的一项(机构介绍, 服务商, 视频)
 */
public class DisplayIntroduceItemInfo implements Serializable {

    private String id;
    private String title;
    private String img_url;
    private String add_time;
    private String click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getClick() {
        return click;
    }
}

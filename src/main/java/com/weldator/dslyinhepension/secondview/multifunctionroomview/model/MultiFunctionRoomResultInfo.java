/*
 * Holds one article's id, title, publish time and view count, all as Strings, so the count must be
 * parsed before any arithmetic and the time before any date handling.
 */
package com.weldator.dslyinhepension.secondview.multifunctionroomview.model;

import java.io.Serializable;

public class MultiFunctionRoomResultInfo implements Serializable {

    private String id; // 文章编号
    private String title; // 标题
    private String add_time; // 发布时间
    private String click; // 浏览次数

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
}

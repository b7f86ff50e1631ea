/*
 * Fetch-article-by-id response: status, msg and a single DisplayVideoItemInfo rather than a list,
 * so getResult yields one object or null.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 按id获取文章详情请求返回的数据
 */
public class DisplayVideoInfo implements Serializable {

    private String status;
    private String msg;
    private DisplayVideoItemInfo Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DisplayVideoItemInfo getResult() {
        return Result;
    }
}

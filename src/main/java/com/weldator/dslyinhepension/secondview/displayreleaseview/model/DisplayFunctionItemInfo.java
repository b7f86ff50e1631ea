/*
 * One function key: a title, an icon path in Url and a Code, all read-only strings with no
 * setters.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 展示发布功能键的一项, url 为图标路径
 */
public class DisplayFunctionItemInfo implements Serializable {

    private String Title;
    private String Url;
    private String Code;

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public String getCode() {
        return Code;
    }
}

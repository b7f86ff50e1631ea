/*
 * Holds the default display-release list response: a status, a message and a list of
 * DefaultDisplayReleaseItemInfo entries, readable only through getters because there are no
 * setters.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布默认列表请求返回的数据
 */
public class DefaultDisplayReleaseInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<DefaultDisplayReleaseItemInfo> Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<DefaultDisplayReleaseItemInfo> getResult() {
        return Result;
    }
}

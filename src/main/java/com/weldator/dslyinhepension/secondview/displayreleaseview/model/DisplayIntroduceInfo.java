/*
 * Article list response: status, msg and a list of DisplayIntroduceItemInfo rows, which
 * JiGouIntroduceViewAdapter renders as image-and-title cells; getters only.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布文章列表请求返回的数据
 */
public class DisplayIntroduceInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<DisplayIntroduceItemInfo> Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<DisplayIntroduceItemInfo> getResult() {
        return Result;
    }
}

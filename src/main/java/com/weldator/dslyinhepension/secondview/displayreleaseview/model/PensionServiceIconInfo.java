/*
 * Top banner response: status, msg and one PensionServiceIconItemInfo result object rather than a
 * list.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 顶部广告图请求返回的数据
 */
public class PensionServiceIconInfo implements Serializable {

    private String status;
    private String msg;
    private PensionServiceIconItemInfo Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public PensionServiceIconItemInfo getResult() {
        return Result;
    }
}

/*
 * Wraps a status, a message and one MultiFunctionRoomResultInfo; since both classes are
 * Serializable the whole object can go into an Intent extra.
 */
package com.weldator.dslyinhepension.secondview.multifunctionroomview.model;

import java.io.Serializable;

/**
 * 多功能服务厅文章
 */
public class MultiFunctionRoomInfo implements Serializable {

    private String status;
    private String msg;
    private MultiFunctionRoomResultInfo Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public MultiFunctionRoomResultInfo getResult() {
        return Result;
    }
}

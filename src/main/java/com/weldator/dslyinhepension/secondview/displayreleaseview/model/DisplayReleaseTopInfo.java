package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布顶部幻灯片请求返回的数据
 */
public class DisplayReleaseTopInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<DisplayReleaseTopItemInfo> Result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<DisplayReleaseTopItemInfo> getResult() {
        return Result;
    }

    public void setResult(ArrayList<DisplayReleaseTopItemInfo> Result) {
        this.Result = Result;
    }
}

package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布功能键请求返回的数据
 */
public class DisplayFunctionInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<DisplayFunctionItemInfo> Result;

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

    public ArrayList<DisplayFunctionItemInfo> getResult() {
        return Result;
    }

    public void setResult(ArrayList<DisplayFunctionItemInfo> Result) {
        this.Result = Result;
    }
}

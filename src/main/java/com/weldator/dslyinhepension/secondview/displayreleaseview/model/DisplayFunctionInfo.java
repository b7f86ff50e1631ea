/*
 * Wraps the function-key response as a read-only list of DisplayFunctionItemInfo entries; the list
 * is null until deserialization fills it.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布功能键请求返回的数据
 */
public class DisplayFunctionInfo implements Serializable {

    private ArrayList<DisplayFunctionItemInfo> Result;

    public ArrayList<DisplayFunctionItemInfo> getResult() {
        return Result;
    }
}

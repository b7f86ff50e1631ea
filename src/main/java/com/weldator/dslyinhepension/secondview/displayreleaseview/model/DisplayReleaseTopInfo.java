/*
 * Wraps the top slideshow response as a list of DisplayReleaseTopItemInfo slides, read-only and
 * null until deserialized.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布顶部幻灯片请求返回的数据
 */
public class DisplayReleaseTopInfo implements Serializable {

    private ArrayList<DisplayReleaseTopItemInfo> Result;

    public ArrayList<DisplayReleaseTopItemInfo> getResult() {
        return Result;
    }
}

/*
 * Response wrapper whose Result is the list of silver-bean earning or redemption records.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview.model;

import java.util.ArrayList;

/**
 * 银豆记录列表：Result 为获得或兑换记录
 */
public class SilverBeanInfo {
    private ArrayList<SilverBeanResultInfo> Result;

    public ArrayList<SilverBeanResultInfo> getResult() {
        return Result;
    }
}

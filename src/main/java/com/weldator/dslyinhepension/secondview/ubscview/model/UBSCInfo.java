/*
 * Response wrapper whose Result is the list of offer items shown by UBSCGridItemAdapter.
 */
package com.weldator.dslyinhepension.secondview.ubscview.model;

import java.util.ArrayList;

/**
 * 优惠服务列表：Result 为商品或服务
 */
public class UBSCInfo {
    private ArrayList<UBSCResultInfo> Result;

    public ArrayList<UBSCResultInfo> getResult() {
        return Result;
    }
}

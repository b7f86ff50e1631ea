/*
 * Order list response: the orders arrive as the Result list, which stays null rather than empty
 * when missing.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.util.ArrayList;

/**
 * 订单列表：Result 为订单
 */
public class GoodsOrderInfo {

    private ArrayList<GoodsOrderResultInfo> Result;

    public ArrayList<GoodsOrderResultInfo> getResult() {
        return Result;
    }
}

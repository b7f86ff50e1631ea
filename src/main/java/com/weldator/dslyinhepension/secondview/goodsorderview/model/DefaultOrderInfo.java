/*
 * Wrapper whose only content is the order record in Result, null if absent.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

/**
 * 订单详情：Result 为订单
 */
public class DefaultOrderInfo {

    private DefaultOrderResultInfo Result;

    public DefaultOrderResultInfo getResult() {
        return Result;
    }
}

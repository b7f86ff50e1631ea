/*
 * Wraps a single DefaultServiceOrderResultInfo under Result, returned as-is by getResult.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.model;

/**
 * 服务订单详情：Result 为订单
 */
public class DefaultServiceOrderInfo {
    private DefaultServiceOrderResultInfo Result;

    public DefaultServiceOrderResultInfo getResult() {
        return Result;
    }
}

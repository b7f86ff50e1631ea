/*
 * Wrapper exposing the return or refund record from Result, left null when the response has none.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

/**
 * 退货/退款信息：Result 为退款单
 */
public class DefaultRetrunOrderInfo {

    private DefaultReturnOrderResultInfo Result;

    public DefaultReturnOrderResultInfo getResult() {
        return Result;
    }
}

/*
 * Wrapper exposing the single review record held in Result.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

/**
 * 我的评价：Result 为评价
 */
public class OrderCommentInfo {

    private OrderCommentResultInfo Result;

    public OrderCommentResultInfo getResult() {
        return Result;
    }
}

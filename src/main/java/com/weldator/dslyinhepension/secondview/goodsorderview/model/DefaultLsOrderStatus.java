/*
 * One step of an order or refund timeline; the processing time is kept as an unparsed string, and
 * the class is Serializable.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;

/**
 * 订单/退款进度：状态名称及处理时间
 */
public class DefaultLsOrderStatus implements Serializable{
    private String StatusName;
    private String ProcessTime;

    public String getStatusName() {
        return StatusName;
    }

    public String getProcessTime() {
        return ProcessTime;
    }
}

/*
 * Holds one order's summary: ids, the accepting name, payment and status strings, an amount, two
 * dates and OrderGoodList with the order's OrderGoodListInfo items. The getters and setters only
 * store and return values, so each field is null until set and no value is checked or converted.
 * Like the other order models, it is Serializable together with its goods list.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单实体类
 */
public class GoodsOrderResultInfo implements Serializable{

    private String Id;
    private String OrderNo;
    private String AcceptName;
    private String PaymentId;
    /**
     * OrderAmount is text, so totals or comparisons need parsing first. For example, "120.50" and
     * "99.50" add up to 220.00 only after conversion.
     */
    private String OrderAmount;
    private String PaymentTitle;
    private String OrderStatus;
    /**
     * OrderStatus, Status, PayMentStatus and TotalStateOrder are four independent strings; setting
     * one never updates another.
     */
    private String Status;
    /**
     * The accessors for this field are getPayMentStatus and setPayMentStatus, with a capital M,
     * and callers must use that exact name.
     */
    private String PayMentStatus;
    private String TotalStateOrder;
    /**
     * MaxOrderDate and ConfirmDate are stored as given, with no date format or ordering enforced.
     */
    private String MaxOrderDate;
    /**
     * This list stays null until setOrderGoodList runs. The setter keeps the caller's list and the
     * getter returns that same object, so edits on either side are shared.
     */
    private ArrayList<OrderGoodListInfo> OrderGoodList;
    private String ConfirmDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getAcceptName() {
        return AcceptName;
    }

    public void setAcceptName(String acceptName) {
        AcceptName = acceptName;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getPaymentTitle() {
        return PaymentTitle;
    }

    public void setPaymentTitle(String paymentTitle) {
        PaymentTitle = paymentTitle;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public ArrayList<OrderGoodListInfo> getOrderGoodList() {
        return OrderGoodList;
    }

    public void setOrderGoodList(ArrayList<OrderGoodListInfo> orderGoodList) {
        OrderGoodList = orderGoodList;
    }

    public String getTotalStateOrder() {
        return TotalStateOrder;
    }

    public void setTotalStateOrder(String totalStateOrder) {
        TotalStateOrder = totalStateOrder;
    }

    public String getMaxOrderDate() {
        return MaxOrderDate;
    }

    public void setMaxOrderDate(String maxOrderDate) {
        MaxOrderDate = maxOrderDate;
    }

    public String getPayMentStatus() {
        return PayMentStatus;
    }

    public void setPayMentStatus(String payMentStatus) {
        PayMentStatus = payMentStatus;
    }

    public String getConfirmDate() {
        return ConfirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        ConfirmDate = confirmDate;
    }
}

/*
 * Holds the detail of one order as flat string fields plus two lists: order_goods, made of
 * OrderGoodListInfo items, and LsOrderStatus, made of DefaultLsOrderStatus entries. Each member is
 * a plain field with a getter and a setter, and no method computes, checks or converts anything.
 * Amounts, dates, flags and contact data therefore come in and go out as text, exactly as set,
 * nulls included. Callers fill the object through the setters and read it back through the getters
 * in any order; no call depends on another having run first.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情中的实体类
 */
public class DefaultOrderResultInfo implements Serializable{

    /**
     * Fields are capitalised while setter parameters are lower-camel, so most setters assign
     * without this. The one exception is setOrder_goods: its parameter has the same name as its
     * field, so it must use this.order_goods. Any new setter written that way needs the same
     * qualifier, or it would only assign the parameter to itself.
     */
    private String OrderNO;
    private String OrderStatus;
    private String OrderExpress;
    private String OrderPayment;
    private String AcceptName;
    private String Address;
    private String Mobile;
    private String Message;
    /**
     * IsInvoice is a string, not a boolean. Whatever text marks yes or no has to be compared by
     * the caller.
     */
    private String IsInvoice;
    private String InvoiceTaxes;
    private String InvoiceTitle;
    /**
     * ExpressFee, PaymentFee, OrderAmount and RealAmount hold money as text, so adding them needs
     * parsing first. For example, "10.00" and "5.00" give 15.00 after conversion, while joining
     * the strings with + gives "10.005.00".
     */
    private String ExpressFee;
    private String PaymentFee;
    private String OrderAmount;
    /**
     * Point is also a string, so it has to be parsed before it can be used in any arithmetic.
     */
    private String Point;
    private String RealAmount;
    /**
     * OrderDate, CancelTime and HopeDeliveryTime keep whatever date or time text was set; no
     * format is enforced here. Comparing two of them as strings orders them correctly only if both
     * use the same fixed-width layout.
     */
    private String OrderDate;
    private String CancelTime;
    private String CancelDesc;
    private String ConfirmMsg;
    private String TaxPagerNum;
    private String HopeDeliveryTime;
    private String ExceedGive;
    private String CourierName;
    private String CourierTel;
    private String FullReductionInfo;
    /**
     * This list stays null until setOrder_goods runs, so readers must handle a null list as well
     * as an empty one. When this object is serialized, the list and its items are written with it,
     * which works because OrderGoodListInfo is also Serializable.
     */
    private ArrayList<OrderGoodListInfo> order_goods;
    /**
     * This list also stays null until its setter runs. It holds the order's status entries,
     * separate from the single OrderStatus string above, and nothing keeps the two in step.
     */
    private ArrayList<DefaultLsOrderStatus> LsOrderStatus;

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String orderNO) {
        OrderNO = orderNO;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderExpress() {
        return OrderExpress;
    }

    public void setOrderExpress(String orderExpress) {
        OrderExpress = orderExpress;
    }

    public String getOrderPayment() {
        return OrderPayment;
    }

    public void setOrderPayment(String orderPayment) {
        OrderPayment = orderPayment;
    }

    public String getAcceptName() {
        return AcceptName;
    }

    public void setAcceptName(String acceptName) {
        AcceptName = acceptName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getIsInvoice() {
        return IsInvoice;
    }

    public void setIsInvoice(String isInvoice) {
        IsInvoice = isInvoice;
    }

    public String getInvoiceTitle() {
        return InvoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        InvoiceTitle = invoiceTitle;
    }

    public String getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(String expressFee) {
        ExpressFee = expressFee;
    }

    public String getPaymentFee() {
        return PaymentFee;
    }

    public void setPaymentFee(String paymentFee) {
        PaymentFee = paymentFee;
    }

    public String getInvoiceTaxes() {
        return InvoiceTaxes;
    }

    public void setInvoiceTaxes(String invoiceTaxes) {
        InvoiceTaxes = invoiceTaxes;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getRealAmount() {
        return RealAmount;
    }

    public void setRealAmount(String realAmount) {
        RealAmount = realAmount;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public void setCancelTime(String cancelTime) {
        CancelTime = cancelTime;
    }

    public String getCancelDesc() {
        return CancelDesc;
    }

    public void setCancelDesc(String cancelDesc) {
        CancelDesc = cancelDesc;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing items through the result
     * changes this order's goods.
     */
    public ArrayList<OrderGoodListInfo> getOrder_goods() {
        return order_goods;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setOrder_goods(ArrayList<OrderGoodListInfo> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Returns the held status list object itself, so any changes made through it are shared with
     * this order.
     */
    public ArrayList<DefaultLsOrderStatus> getLsOrderStatus() {
        return LsOrderStatus;
    }

    public void setLsOrderStatus(ArrayList<DefaultLsOrderStatus> lsOrderStatus) {
        LsOrderStatus = lsOrderStatus;
    }

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }

    public String getTaxPagerNum() {
        return TaxPagerNum;
    }

    public void setTaxPagerNum(String taxPagerNum) {
        TaxPagerNum = taxPagerNum;
    }

    public String getHopeDeliveryTime() {
        return HopeDeliveryTime;
    }

    public void setHopeDeliveryTime(String hopeDeliveryTime) {
        HopeDeliveryTime = hopeDeliveryTime;
    }

    public String getExceedGive() {
        return ExceedGive;
    }

    public void setExceedGive(String exceedGive) {
        ExceedGive = exceedGive;
    }

    public String getCourierName() {
        return CourierName;
    }

    public void setCourierName(String courierName) {
        CourierName = courierName;
    }

    public String getCourierTel() {
        return CourierTel;
    }

    public void setCourierTel(String courierTel) {
        CourierTel = courierTel;
    }

    public String getFullReductionInfo() {
        return FullReductionInfo;
    }

    public void setFullReductionInfo(String fullReductionInfo) {
        FullReductionInfo = fullReductionInfo;
    }
}

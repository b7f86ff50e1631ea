/*
 * Holds one service order as plain data: number, status, payment and delivery choices, recipient
 * contact, invoice details, fees and amounts, completion and cancellation info, plus nested lists
 * of goods and status entries and the service booking details. Every scalar is a String, and each
 * getter and setter reads or writes its field with no checks or conversion. Amounts such as
 * OrderAmount or RealAmount must therefore be parsed by callers before any arithmetic.
 * Implementing Serializable lets an order travel in an Intent or Bundle, which only succeeds if
 * the nested types are serializable too.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.model;

import com.weldator.dslyinhepension.secondview.goodsorderview.model.DefaultLsOrderStatus;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization walks every non-transient field, so the contents of order_goods,
 * ServiceShopOrder and LsOrderStatus must all be serializable when an instance is written.
 */
public class DefaultServiceOrderResultInfo implements Serializable {
    private String OrderNO;
    private String OrderStatus;
    private String OrderExpress;
    private String OrderPayment;
    private String AcceptName;
    private String Address;
    private String Mobile;
    private String Message;
    private String IsInvoice;
    private String InvoiceTitle;
    private String ExpressFee;
    private String PaymentFee;
    /**
     * Money and point values are kept as text exactly as assigned; no numeric validation happens
     * here.
     */
    private String InvoiceTaxes;
    private String OrderAmount;
    private String Point;
    private String RealAmount;
    /**
     * These and the cancel fields stay null until set, since nothing gives them a value.
     */
    private String CompleteState;
    private String CompleteInfo;
    private String OrderDate;
    private String CancelTime;
    private String CancelDesc;
    private String ConfirmMsg;
    /**
     * No default list is created, so this is null until setOrder_goods is called.
     */
    private ArrayList<OrderGoodListInfo> order_goods; // 普通商品
    /**
     * Null until set; ServiceShopOrderInfo is Serializable, so it can be written along with this
     * order.
     */
    private ServiceShopOrderInfo ServiceShopOrder; // 服务预约信息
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

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this order.
     */
    public ArrayList<OrderGoodListInfo> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(ArrayList<OrderGoodListInfo> order_goods) {
        this.order_goods = order_goods;
    }

    public String getRealAmount() {
        return RealAmount;
    }

    public void setRealAmount(String realAmount) {
        RealAmount = realAmount;
    }

    public ServiceShopOrderInfo getServiceShopOrder() {
        return ServiceShopOrder;
    }

    public void setServiceShopOrder(ServiceShopOrderInfo serviceShopOrder) {
        ServiceShopOrder = serviceShopOrder;
    }

    public String getCompleteState() {
        return CompleteState;
    }

    public void setCompleteState(String completeState) {
        CompleteState = completeState;
    }

    public String getCompleteInfo() {
        return CompleteInfo;
    }

    public void setCompleteInfo(String completeInfo) {
        CompleteInfo = completeInfo;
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

    public ArrayList<DefaultLsOrderStatus> getLsOrderStatus() {
        return LsOrderStatus;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setLsOrderStatus(ArrayList<DefaultLsOrderStatus> lsOrderStatus) {
        LsOrderStatus = lsOrderStatus;
    }

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }
}

/*
 * Holds the detail of one return request: the goods line, its refund amounts, several approval
 * states, and operation times and messages, all as strings, plus an LsOrderStatus list of
 * DefaultLsOrderStatus entries. Each field has a plain getter and setter with no checks or
 * conversion, so values come back exactly as they went in, nulls included. No setter depends on
 * another, and none updates any field but its own.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退货详情中的实体类
 */
public class DefaultReturnOrderResultInfo implements Serializable{

    private String GoodsTitle;
    private String ImgUrl;
    /**
     * RealPrice, Quantity, SaveMoney and TotalMoeny are text. For example, a line total from
     * RealPrice "25.00" and Quantity "2" comes to 50.00 only after both values are parsed. Nothing
     * here computes that total or checks it against TotalMoeny.
     */
    private String RealPrice;
    private String Quantity;
    private String SaveMoney;
    /**
     * This value can only be reached through getTotalMoeny and setTotalMoeny, which are spelled
     * the same way as the field. Renaming the field does not rename those methods.
     */
    private String TotalMoeny;
    /**
     * ReturnType and ReturnTypeName are set separately, and nothing keeps the name matched to the
     * type.
     */
    private String ReturnType;
    private String ReturnTypeName;
    private String ReturnReason;
    /**
     * RefundGoodsMoney, RefundExpressMoney, ExpressFee and ReturnMoney are separate strings.
     * Whether ReturnMoney equals the sum of the others is not checked here. For example, "40.00"
     * and "6.00" give 46.00 only after parsing.
     */
    private String RefundGoodsMoney;
    private String RefundExpressMoney;
    private String ExpressFee;
    private String ReturnMoney;
    /**
     * ReturnImgs is one string, not a list, so any splitting into several images is left to the
     * code that reads it.
     */
    private String ReturnImgs;
    /**
     * ReturnState, OrgApproalState and CenterOperateState are independent strings, so setting one
     * never changes another. Each is paired with its own time or message field, which is also set
     * on its own.
     */
    private String ReturnState;
    private String OrgApproalState;
    private String ReturnOperateTime;
    private String ReturnOperateMsg;
    private String CenterOperateTime;
    private String CenterOperateState;
    private String CenterOperMsg;
    /**
     * RefundCourierID and RefundCourierName are stored separately, and nothing checks that the
     * name belongs to that id.
     */
    private String RefundCourierID;
    private String RefundCourierName;
    /**
     * This list stays null until setLsOrderStatus runs, so readers must allow for null as well as
     * empty.
     */
    private ArrayList<DefaultLsOrderStatus> LsOrderStatus;

    public String getGoodsTitle() {
        return GoodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        GoodsTitle = goodsTitle;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(String realPrice) {
        RealPrice = realPrice;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getSaveMoney() {
        return SaveMoney;
    }

    public void setSaveMoney(String saveMoney) {
        SaveMoney = saveMoney;
    }

    public String getTotalMoeny() {
        return TotalMoeny;
    }

    public void setTotalMoeny(String totalMoeny) {
        TotalMoeny = totalMoeny;
    }

    public String getReturnType() {
        return ReturnType;
    }

    public void setReturnType(String returnType) {
        ReturnType = returnType;
    }

    public String getReturnTypeName() {
        return ReturnTypeName;
    }

    public void setReturnTypeName(String returnTypeName) {
        ReturnTypeName = returnTypeName;
    }

    public String getReturnReason() {
        return ReturnReason;
    }

    public void setReturnReason(String returnReason) {
        ReturnReason = returnReason;
    }

    public String getRefundGoodsMoney() {
        return RefundGoodsMoney;
    }

    public void setRefundGoodsMoney(String refundGoodsMoney) {
        RefundGoodsMoney = refundGoodsMoney;
    }

    public String getRefundExpressMoney() {
        return RefundExpressMoney;
    }

    public void setRefundExpressMoney(String refundExpressMoney) {
        RefundExpressMoney = refundExpressMoney;
    }

    public String getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(String expressFee) {
        ExpressFee = expressFee;
    }

    public String getReturnMoney() {
        return ReturnMoney;
    }

    public void setReturnMoney(String returnMoney) {
        ReturnMoney = returnMoney;
    }

    public String getReturnImgs() {
        return ReturnImgs;
    }

    public void setReturnImgs(String returnImgs) {
        ReturnImgs = returnImgs;
    }

    public String getReturnState() {
        return ReturnState;
    }

    public void setReturnState(String returnState) {
        ReturnState = returnState;
    }

    public String getOrgApproalState() {
        return OrgApproalState;
    }

    public void setOrgApproalState(String orgApproalState) {
        OrgApproalState = orgApproalState;
    }

    public String getReturnOperateTime() {
        return ReturnOperateTime;
    }

    public void setReturnOperateTime(String returnOperateTime) {
        ReturnOperateTime = returnOperateTime;
    }

    public String getReturnOperateMsg() {
        return ReturnOperateMsg;
    }

    public void setReturnOperateMsg(String returnOperateMsg) {
        ReturnOperateMsg = returnOperateMsg;
    }

    public String getCenterOperateTime() {
        return CenterOperateTime;
    }

    public void setCenterOperateTime(String centerOperateTime) {
        CenterOperateTime = centerOperateTime;
    }

    public String getCenterOperateState() {
        return CenterOperateState;
    }

    public void setCenterOperateState(String centerOperateState) {
        CenterOperateState = centerOperateState;
    }

    public String getCenterOperMsg() {
        return CenterOperMsg;
    }

    public void setCenterOperMsg(String centerOperMsg) {
        CenterOperMsg = centerOperMsg;
    }

    public String getRefundCourierID() {
        return RefundCourierID;
    }

    public void setRefundCourierID(String refundCourierID) {
        RefundCourierID = refundCourierID;
    }

    public String getRefundCourierName() {
        return RefundCourierName;
    }

    public void setRefundCourierName(String refundCourierName) {
        RefundCourierName = refundCourierName;
    }

    /**
     * Returns the held list itself, so changes made through the result are visible in this object.
     */
    public ArrayList<DefaultLsOrderStatus> getLsOrderStatus() {
        return LsOrderStatus;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setLsOrderStatus(ArrayList<DefaultLsOrderStatus> lsOrderStatus) {
        LsOrderStatus = lsOrderStatus;
    }
}

/*
 * Serializable bean of strings for a rescue entry. It has the same fields as
 * HelpListContributionInfo plus ListRescue, which here is a single String. HelpRescueModel, by
 * contrast, keeps its entries in a list field of the same name.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;

public class HelpListRescueInfo implements Serializable {


    private String Id;
    private String DtTime;
    private String UnitName;
    private String Amount;
    private String DetailAddr;
    /**
     * A plain String, unlike the list-typed ListRescue in HelpRescueModel, so the two models are
     * not interchangeable.
     */
    private String ListRescue;
    private String CategoryName;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDtTime() {
        return DtTime;
    }

    public void setDtTime(String DtTime) {
        this.DtTime = DtTime;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getDetailAddr() {
        return DetailAddr;
    }

    public void setDetailAddr(String DetailAddr) {
        this.DetailAddr = DetailAddr;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getListRescue() {
        return ListRescue;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment still
     * targets the field.
     */
    public void setListRescue(String listRescue) {
        ListRescue = listRescue;
    }
}

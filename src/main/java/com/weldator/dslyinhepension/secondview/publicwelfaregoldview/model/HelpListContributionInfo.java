/*
 * Serializable bean of strings for one entry, used as the row data in both nested list adapters.
 * Amount and time are stored as text and shown without conversion.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;

public class HelpListContributionInfo implements Serializable {


    private String Id;
    private String DtTime;
    private String UnitName;
    /**
     * Kept as text. Adapters concatenate it straight into labels, so any value, including null,
     * shows literally.
     */
    private String Amount;
    /**
     * The JZ group adapter parses this as a URI and opens it when tapped, but only if it is
     * non-null and non-empty.
     */
    private String DetailAddr;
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
}

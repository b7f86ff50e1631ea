package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contribution group: one headline record plus its ListContribution entries, the twin of
 * HelpRescueModel. WelfareGoldItemJKAdapter shows these as the title, the total and the nested list.
 */
public class HelpContributionModel implements Serializable {


    private String Id;
    private String DtTime;
    private String UnitName;
    private String Amount;
    private String DetailAddr;
    private String CategoryName;
    private ArrayList<HelpListContributionInfo> ListContribution;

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

    public ArrayList<HelpListContributionInfo> getListContribution() {
        return ListContribution;
    }

    public void setListContribution(ArrayList<HelpListContributionInfo> ListContribution) {
        this.ListContribution = ListContribution;
    }
}

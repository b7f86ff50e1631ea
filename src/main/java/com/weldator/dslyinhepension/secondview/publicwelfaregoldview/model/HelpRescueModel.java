/*
 * Serializable rescue group. Its unit name and amount fill the header of a
 * WelfareGoldItemJZAdapter row, and ListRescue supplies the entries of that row's nested list.
 * Entries use the contribution info type, so each can carry a DetailAddr that opens on tap.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpRescueModel implements Serializable {


    private String Id;
    private String DtTime;
    private String UnitName;
    private String Amount;
    private String DetailAddr;
    private String CategoryName;
    /**
     * Must be non-null before display, because the nested adapter calls size on it directly in
     * getCount.
     */
    private ArrayList<HelpListContributionInfo> ListRescue;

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

    /**
     * Returns the stored list itself, so changes made through it show up in any adapter already
     * holding it once notifyDataSetChanged runs.
     */
    public ArrayList<HelpListContributionInfo> getListRescue() {
        return ListRescue;
    }

    public void setListRescue(ArrayList<HelpListContributionInfo> ListRescue) {
        this.ListRescue = ListRescue;
    }
}

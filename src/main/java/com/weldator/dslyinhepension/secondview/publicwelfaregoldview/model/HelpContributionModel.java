/*
 * Holds a unit name, an amount String and a nested ListContribution list; there are no setters, so
 * all three stay null until filled from outside, and callers should null-check the list before
 * iterating.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contribution group: one headline record plus its ListContribution entries, the twin of
 * HelpRescueModel. WelfareGoldItemJKAdapter shows these as the title, the total and the nested list.
 */
public class HelpContributionModel implements Serializable {

    private String UnitName;
    private String Amount;
    private ArrayList<HelpListContributionInfo> ListContribution;

    public String getUnitName() {
        return UnitName;
    }

    public String getAmount() {
        return Amount;
    }

    public ArrayList<HelpListContributionInfo> getListContribution() {
        return ListContribution;
    }
}

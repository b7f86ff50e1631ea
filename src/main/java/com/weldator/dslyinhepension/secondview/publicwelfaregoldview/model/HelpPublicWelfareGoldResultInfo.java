/*
 * Serializable result holder pairing an association string with one rescue group and one
 * contribution group. These are the model types the JZ and JK group adapters display per row.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;

public class HelpPublicWelfareGoldResultInfo implements Serializable {


    private String Association;
    /**
     * May be null if not set. Nothing here creates it.
     */
    private HelpRescueModel RescueModel;
    private HelpContributionModel ContributionModel;

    public String getAssociation() {
        return Association;
    }

    public void setAssociation(String association) {
        Association = association;
    }

    public HelpRescueModel getRescueModel() {
        return RescueModel;
    }

    public void setRescueModel(HelpRescueModel RescueModel) {
        this.RescueModel = RescueModel;
    }

    public HelpContributionModel getContributionModel() {
        return ContributionModel;
    }

    public void setContributionModel(HelpContributionModel ContributionModel) {
        this.ContributionModel = ContributionModel;
    }
}

/*
 * Serializable bean for one selectable option of a vote question, linked to its vote and question
 * by ID strings. Besides these fields it carries a local selected flag that starts false and is
 * changed through setIsSelect.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 展示发布的投票调查内容的选择项列表
 */
public class InvestVoteVItems implements Serializable {

    private String ID;
    private String VoteOnlineID;
    private String VoteTitleID;
    private String VoteItemName;
    private String IsMust;//是否必填
    private String Image;

    /**
     * Unlike the String fields this is a primitive boolean, so it is never null and is false for a
     * new instance; its getter is named isSelect.
     */
    private boolean IsSelect = false;//是否选中

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVoteOnlineID() {
        return VoteOnlineID;
    }

    public void setVoteOnlineID(String VoteOnlineID) {
        this.VoteOnlineID = VoteOnlineID;
    }

    public String getVoteTitleID() {
        return VoteTitleID;
    }

    public void setVoteTitleID(String VoteTitleID) {
        this.VoteTitleID = VoteTitleID;
    }

    public String getVoteItemName() {
        return VoteItemName;
    }

    public void setVoteItemName(String VoteItemName) {
        this.VoteItemName = VoteItemName;
    }

    public String getIsMust() {
        return IsMust;
    }

    public void setIsMust(String IsMust) {
        this.IsMust = IsMust;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        IsSelect = isSelect;
    }
}

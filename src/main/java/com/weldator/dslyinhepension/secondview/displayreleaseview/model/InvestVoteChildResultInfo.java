/*
 * Serializable bean for one item in a vote's detail, carrying title, choice and grouping settings
 * as Strings plus the list of selectable options. It repeats the non-group fields of
 * InvestVoteResultInfo, which holds a list of these as its child votes, and its options are
 * InvestVoteVItems. Nothing here validates or copies data: setters store what they receive.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票详情中的每一项的数据
 */
public class InvestVoteChildResultInfo implements Serializable{

    private String ID;//投票的id
    private String VoteOnlineID;
    private String VoteTitleName;//标题名
    private String ChoiceType;//选择类型
    private String IsShowBak;//是否需要备注信息
    private String GroupType;//分组类型
    /**
     * The list reference is stored and returned as is, so changes to an option, such as its
     * selected flag, are seen by every holder of this object.
     */
    private ArrayList<InvestVoteVItems> vItmes;
    private String EditStr;//备注信息

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVoteOnlineID() {
        return VoteOnlineID;
    }

    public void setVoteOnlineID(String voteOnlineID) {
        VoteOnlineID = voteOnlineID;
    }

    public String getVoteTitleName() {
        return VoteTitleName;
    }

    public void setVoteTitleName(String voteTitleName) {
        VoteTitleName = voteTitleName;
    }

    public String getChoiceType() {
        return ChoiceType;
    }

    public void setChoiceType(String choiceType) {
        ChoiceType = choiceType;
    }

    public String getIsShowBak() {
        return IsShowBak;
    }

    public void setIsShowBak(String isShowBak) {
        IsShowBak = isShowBak;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public ArrayList<InvestVoteVItems> getvItmes() {
        return vItmes;
    }

    public void setvItmes(ArrayList<InvestVoteVItems> vItmes) {
        this.vItmes = vItmes;
    }

    public String getEditStr() {
        return EditStr;
    }

    public void setEditStr(String editStr) {
        EditStr = editStr;
    }
}

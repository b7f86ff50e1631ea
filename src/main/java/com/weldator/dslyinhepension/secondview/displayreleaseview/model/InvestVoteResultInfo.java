/*
 * Serializable bean for one vote or survey question in a display-release entry: title, choice
 * type, whether a remark is needed, group type, its options and the remark text. When the question
 * is grouped, childVoteList holds the sub-questions as InvestVoteChildResultInfo objects, which
 * repeat the same fields but have no child list of their own, so questions nest at most two levels
 * deep. Options at either level are InvestVoteVItems.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布的投票调查内容列表
 */
public class InvestVoteResultInfo implements Serializable {

    private String ID;//投票的id
    private String VoteOnlineID;
    private String VoteTitleName;//标题名
    private String ChoiceType;//选择类型
    private String IsShowBak;//是否需要备注信息
    private String GroupType;//分组类型
    private ArrayList<InvestVoteVItems> vItmes;
    /**
     * Remark text kept beside the options, so the question, its options and the remark can be
     * passed around as one serializable object.
     */
    private String EditStr;//备注信息

    /**
     * 投票中分组投票使用的类
     */
    private ArrayList<InvestVoteChildResultInfo> childVoteList;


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

    /**
     * Returns the stored list itself, which stays null when no child list was set.
     */
    public ArrayList<InvestVoteChildResultInfo> getChildVoteList() {
        return childVoteList;
    }

    public void setChildVoteList(ArrayList<InvestVoteChildResultInfo> childVoteList) {
        this.childVoteList = childVoteList;
    }
}

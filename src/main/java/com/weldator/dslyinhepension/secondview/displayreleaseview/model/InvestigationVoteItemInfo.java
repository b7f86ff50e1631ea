/*
 * Serializable bean for one vote entry in the vote item list: its Id, VoteTitle, AddTime,
 * AddUserID, LineCount and Type, all as Strings with plain accessors.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 投票项部分的返回数据
 */
public class InvestigationVoteItemInfo implements Serializable {

    private String Id;
    private String VoteTitle;
    private String AddTime;
    private String AddUserID;
    /**
     * Count stored as text; any arithmetic on it needs parsing by the caller, who must handle
     * null.
     */
    private String LineCount;
    private String Type;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getVoteTitle() {
        return VoteTitle;
    }

    public void setVoteTitle(String VoteTitle) {
        this.VoteTitle = VoteTitle;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getAddUserID() {
        return AddUserID;
    }

    public void setAddUserID(String AddUserID) {
        this.AddUserID = AddUserID;
    }

    public String getLineCount() {
        return LineCount;
    }

    public void setLineCount(String LineCount) {
        this.LineCount = LineCount;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}

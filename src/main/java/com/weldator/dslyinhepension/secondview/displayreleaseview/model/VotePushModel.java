/*
 * Serializable bean filled in when submitting a vote: it names the vote, the question and the
 * chosen option by ID, plus the reason text and the user ID, all as Strings.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 提交投票数据时的类
 */
public class VotePushModel implements Serializable{

    private String VoteOnlineID;
    private String VoteTitleID;
    private String VoteItemID;
    /**
     * Free text sent with the vote; nothing here limits its length or requires it to be set.
     */
    private String VoteReason;
    private String UserID;

    public String getVoteTitleID() {
        return VoteTitleID;
    }

    public void setVoteTitleID(String voteTitleID) {
        VoteTitleID = voteTitleID;
    }

    public String getVoteItemID() {
        return VoteItemID;
    }

    public void setVoteItemID(String voteItemID) {
        VoteItemID = voteItemID;
    }

    public String getVoteReason() {
        return VoteReason;
    }

    public void setVoteReason(String voteReason) {
        VoteReason = voteReason;
    }

    public String getVoteOnlineID() {
        return VoteOnlineID;
    }

    public void setVoteOnlineID(String voteOnlineID) {
        VoteOnlineID = voteOnlineID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}

/*
 * Survey-vote list response, the same shape as InvestVoteInfo but carrying
 * InvestigationVoteItemInfo entries next to status and msg.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调查投票列表请求返回的数据
 */
public class InvestigationVoteInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<InvestigationVoteItemInfo> Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<InvestigationVoteItemInfo> getResult() {
        return Result;
    }
}

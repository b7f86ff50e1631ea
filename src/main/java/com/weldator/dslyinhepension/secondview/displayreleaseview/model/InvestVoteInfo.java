/*
 * Survey-vote detail response: status, msg and a list of InvestVoteResultInfo results, exposed
 * only through getters.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调查投票详情请求返回的数据
 */
public class InvestVoteInfo implements Serializable {

    private String status;
    private String msg;
    private ArrayList<InvestVoteResultInfo> Result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<InvestVoteResultInfo> getResult() {
        return Result;
    }
}

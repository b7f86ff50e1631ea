/*
 * Holds the Result list of OpinionPreposalResultInfo entries; being Serializable, it can travel in
 * an Intent extra.
 */
package com.weldator.dslyinhepension.secondview.opinionproposalview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 意见建议列表
 */
public class OpinionPreposalInfo implements Serializable {

	private ArrayList<OpinionPreposalResultInfo> Result;

	public ArrayList<OpinionPreposalResultInfo> getResult() {
		return Result;
	}
}

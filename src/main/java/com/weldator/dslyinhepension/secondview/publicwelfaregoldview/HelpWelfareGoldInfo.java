/*
 * Holds one page of HelpContributionModel groups in Result; getResult returns that list itself, so
 * a caller's changes are seen by every holder.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model.HelpContributionModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 捐款公示分页列表
 */
public class HelpWelfareGoldInfo implements Serializable {

	private ArrayList<HelpContributionModel> Result;

	public ArrayList<HelpContributionModel> getResult() {
		return Result;
	}
}

/*
 * Holds one page of HelpRescueModel entries in Result, exposed by reference through getResult.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 救助公示分页列表
 */
public class HelpRescueInfo implements Serializable {

	private ArrayList<HelpRescueModel> Result;

	public ArrayList<HelpRescueModel> getResult() {
		return Result;
	}
}

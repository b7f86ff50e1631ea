/*
 * Holds a reply's list of footprint items; getResult returns that same list, not a copy.
 */
package com.weldator.dslyinhepension.secondview.footprintview.model;

import java.util.ArrayList;

/**
 * 我的足迹列表
 */
public class FootprintItemInfo {

	private ArrayList<FootprintItemResultInfo> Result;

	public ArrayList<FootprintItemResultInfo> getResult() {
		return Result;
	}
}

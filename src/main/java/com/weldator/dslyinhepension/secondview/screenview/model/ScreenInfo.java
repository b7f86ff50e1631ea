/*
 * Holds a search response: the total record count as a String and the Result list of
 * ScreenResultInfo hits.
 */
package com.weldator.dslyinhepension.secondview.screenview.model;

import java.util.ArrayList;

public class ScreenInfo {

	private String RecordCount;
	private ArrayList<ScreenResultInfo> Result;

	public String getRecordCount() {
		return RecordCount;
	}

	public ArrayList<ScreenResultInfo> getResult() {
		return Result;
	}

}

/*
 * Wraps a Result list of LifeServiceTopResultInfo entries and returns it unchanged from getResult.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.util.ArrayList;

public class LifeServiceTopInfo {

	private ArrayList<LifeServiceTopResultInfo> Result;

	public ArrayList<LifeServiceTopResultInfo> getResult() {
		return Result;
	}

}

/*
 * Holds a response whose Result is a list of LifeFourFunctionResultInfo entries; getResult returns
 * that stored list itself.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.util.ArrayList;

public class LifeFourFunctionInfo {

	private ArrayList<LifeFourFunctionResultInfo> Result;

	public ArrayList<LifeFourFunctionResultInfo> getResult() {
		return Result;
	}

}

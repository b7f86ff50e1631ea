/*
 * Wraps a Result list of LifeFourFunctionResultNewInfo entries, the entry shape that adds shop
 * fields; getResult hands back the stored list.
 */
package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.util.ArrayList;

public class LifeFourFunctionNewInfo {

	private ArrayList<LifeFourFunctionResultNewInfo> Result;

	public ArrayList<LifeFourFunctionResultNewInfo> getResult() {
		return Result;
	}

}

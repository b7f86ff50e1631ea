/*
 * Wraps the Result list of EvaluateNumResultInfo counts and exposes it without copying.
 */
package com.weldator.dslyinhepension.secondview.orderevaluateview.model;

import java.util.ArrayList;

/**
 * 各类评价数量
 */
public class EvaluateNumInfo {

	private ArrayList<EvaluateNumResultInfo> Result;

	public ArrayList<EvaluateNumResultInfo> getResult() {
		return Result;
	}
}

/*
 * Review list response: the record count is kept as a string, and the review entries come in
 * Result.
 */
package com.weldator.dslyinhepension.secondview.goodinfoview.model;

import java.util.ArrayList;

/**
 * 商品评价列表
 */
public class GoodsPinJiaInfo {

	private String RecordCount;
	private ArrayList<GoodsPinJiaResultInfo> Result;

	public String getRecordCount() {
		return RecordCount;
	}

	public ArrayList<GoodsPinJiaResultInfo> getResult() {
		return Result;
	}
}

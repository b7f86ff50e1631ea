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

	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}

	public ArrayList<GoodsPinJiaResultInfo> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GoodsPinJiaResultInfo> result) {
		Result = result;
	}
}

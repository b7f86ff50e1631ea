package com.weldator.dslyinhepension.secondview.lifeserviceview.model;

import java.util.ArrayList;

public class LifeServiceTopShopInfo {

	private ArrayList<LifeServiceTopShopResultInfo> Result;

	public ArrayList<LifeServiceTopShopResultInfo> getResult() {
		return Result;
	}

	public void setResult(ArrayList<LifeServiceTopShopResultInfo> result) {
		Result = result;
	}

}

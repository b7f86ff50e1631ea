/*
 * Wraps one HelpPublicWelfareGoldResultInfo under Result and returns it unchanged; it stays null
 * until the object is filled.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview.model;

import java.io.Serializable;

/**
 * 助老公益金信息(简介章程、捐款公示、救助公示)
 */
public class HelpPublicWelfareGoldInfo implements Serializable {

	private HelpPublicWelfareGoldResultInfo Result;

	public HelpPublicWelfareGoldResultInfo getResult() {
		return Result;
	}
}

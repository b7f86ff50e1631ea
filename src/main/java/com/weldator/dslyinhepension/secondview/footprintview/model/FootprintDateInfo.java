/*
 * Groups one day's footprint records: a date string plus the list of FootprintItemResultInfo
 * entries for that date, both serializable together.
 */
package com.weldator.dslyinhepension.secondview.footprintview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 足迹：最父级信息
 */
public class FootprintDateInfo implements Serializable{
	private String pootprintDate;//足迹日期
	/**
	 * All entries for pootprintDate; null until the setter runs, and the getter returns the stored
	 * list itself, so callers edit the held list.
	 */
	private ArrayList<FootprintItemResultInfo> dateAllFootprint;
	public String getPootprintDate() {
		return pootprintDate;
	}
	public void setPootprintDate(String pootprintDate) {
		this.pootprintDate = pootprintDate;
	}
	public ArrayList<FootprintItemResultInfo> getDateAllFootprint() {
		return dateAllFootprint;
	}
	public void setDateAllFootprint(ArrayList<FootprintItemResultInfo> dateAllFootprint) {
		this.dateAllFootprint = dateAllFootprint;
	}
	
}

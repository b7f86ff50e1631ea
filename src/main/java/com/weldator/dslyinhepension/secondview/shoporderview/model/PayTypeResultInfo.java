/*
 * Serializable wrapper around one list, ds, of PayTypeResultDsInfo entries, exposed through a
 * plain getter and setter.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PayTypeResultInfo implements Serializable {
	
	private ArrayList<PayTypeResultDsInfo> ds;

	public ArrayList<PayTypeResultDsInfo> getDs() {
		return ds;
	}

	public void setDs(ArrayList<PayTypeResultDsInfo> ds) {
		this.ds = ds;
	}
	
}

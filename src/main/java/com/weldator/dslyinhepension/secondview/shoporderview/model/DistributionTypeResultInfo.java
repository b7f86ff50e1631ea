/*
 * Serializable wrapper around one list, ds, of DistributionTypeResultDsInfo entries, exposed
 * through a plain getter and setter; ds is null until set.
 */
package com.weldator.dslyinhepension.secondview.shoporderview.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DistributionTypeResultInfo implements Serializable {
	
	private ArrayList<DistributionTypeResultDsInfo> ds;

	public ArrayList<DistributionTypeResultDsInfo> getDs() {
		return ds;
	}

	public void setDs(ArrayList<DistributionTypeResultDsInfo> ds) {
		this.ds = ds;
	}

}

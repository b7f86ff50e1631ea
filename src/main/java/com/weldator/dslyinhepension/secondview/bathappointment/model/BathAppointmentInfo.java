/*
 * Top-level bath shop reply that exposes only its nested Result object.
 */
package com.weldator.dslyinhepension.secondview.bathappointment.model;

import java.io.Serializable;

/**
 * 浴室信息
 */
public class BathAppointmentInfo implements Serializable {

	private BathAppointmentResultInfo Result;

	public BathAppointmentResultInfo getResult() {
		return Result;
	}
}

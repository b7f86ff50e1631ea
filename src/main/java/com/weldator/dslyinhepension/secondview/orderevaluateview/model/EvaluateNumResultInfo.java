/*
 * Serializable holder for one KeyField name and its KeyValue text; both are plain String fields
 * set and read through accessors without checks.
 */
package com.weldator.dslyinhepension.secondview.orderevaluateview.model;

import java.io.Serializable;

public class EvaluateNumResultInfo implements Serializable {

	private String KeyField;
	private String KeyValue;

	public String getKeyValue() {
		return KeyValue;
	}

	public void setKeyValue(String keyValue) {
		KeyValue = keyValue;
	}

	public String getKeyField() {
		return KeyField;
	}

	public void setKeyField(String keyField) {
		KeyField = keyField;
	}
}

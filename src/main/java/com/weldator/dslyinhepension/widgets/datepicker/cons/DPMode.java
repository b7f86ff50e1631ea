/*
 * The selection modes DatePicker checks to decide between picking one day at once and confirming
 * several.
 */
package com.weldator.dslyinhepension.widgets.datepicker.cons;

/**
 * 日历的选择方式：SINGLE 点一天即返回；MULTIPLE（默认）可选多天，按“确定”后返回。
 */
public enum DPMode {
	SINGLE, MULTIPLE
}

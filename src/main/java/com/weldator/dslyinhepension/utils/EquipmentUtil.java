/*
 * Returns the device brand string reported by the Android build.
 */
package com.weldator.dslyinhepension.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class EquipmentUtil {

	/** 设备品牌 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}
}

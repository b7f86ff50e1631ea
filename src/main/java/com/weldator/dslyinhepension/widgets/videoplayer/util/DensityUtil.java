/*
 * Static helpers that read the context's DisplayMetrics for screen size in pixels and for dp-to-px
 * conversion.
 */
package com.weldator.dslyinhepension.widgets.videoplayer.util;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class DensityUtil {

	/** 屏幕宽度（像素） */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float dip2px(Context context, float dpValue) {
		// The 0.5 rounds to nearest once the caller casts to int: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which casts to 5.
		return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}

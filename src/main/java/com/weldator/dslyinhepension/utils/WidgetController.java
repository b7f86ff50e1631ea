/*
 * Measures a view's natural height and sets a view's top margin.
 */
package com.weldator.dslyinhepension.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件尺寸、位置工具
 */
public class WidgetController {

	/** 测量控件高度（控件还未布局时也可用） */
	public static int getHeight(View view) {
		// UNSPECIFIED in both directions lets the view report the size it wants, ignoring any
		// parent limits.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/** 设置控件在父布局中的上边距 */
	public static void setLayoutY(View view, int y) {
		// The view must already hold MarginLayoutParams, or the cast throws.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.topMargin = y;
		view.setLayoutParams(params);
	}
}

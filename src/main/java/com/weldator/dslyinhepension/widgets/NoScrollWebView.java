/*
 * A web view measured to the full height of its page, so the surrounding scroller does all the
 * scrolling.
 */
package com.weldator.dslyinhepension.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 全高度的 WebView：按页面内容测量，由外层 ScrollView 滚动 */
public class NoScrollWebView extends WebView {

	public NoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold (its top two bits are the mode) lets the
		// page content set the height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

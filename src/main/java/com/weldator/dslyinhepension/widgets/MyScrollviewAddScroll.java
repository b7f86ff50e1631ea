/*
 * A scroll view that passes each new vertical offset to one registered listener, so other views
 * can react to scrolling.
 */
package com.weldator.dslyinhepension.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView：每次滚动（手指或 setScrollY）把新的 scrollY 报给 OnScrollListener */
public class MyScrollviewAddScroll extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and setting null stops the reports.
	 */
	private OnScrollListener onScrollListener;

	public MyScrollviewAddScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new scrollY, read after the superclass has finished its own handling. With no
		// listener set, scrolling goes on unreported.
		if (onScrollListener != null)
			onScrollListener.onScroll(t);
	}
}

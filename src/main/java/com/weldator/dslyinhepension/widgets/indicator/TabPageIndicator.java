/*
 * A horizontal strip of equal-width text tabs built from the pager adapter's titles. Page changes
 * from the pager and the initial position both go through select, which recolours the tabs and
 * redraws. dispatchDraw then paints the underline beneath the selected tab. Taps on a tab move the
 * pager only after tabViewEnable(true).
 */
package com.weldator.dslyinhepension.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 顶部标签栏：每页一个标签（页标题），当前页标签绿色并带下划线；tabViewEnable(true) 时点标签切换页面 */
public class TabPageIndicator extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#4CAF50");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private final Paint linePaint = new Paint();
	private ViewPager viewPager;
	/**
	 * Index of the highlighted tab, read by dispatchDraw to place the underline.
	 */
	private int selected;
	/**
	 * false by default, so taps are ignored until tabViewEnable(true).
	 */
	private boolean tabEnable;

	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(COLOR_SELECTED);
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		// Detaches from the previous pager so repeated calls don't stack listeners.
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(pageListener);
		viewPager = view;
		viewPager.addOnPageChangeListener(pageListener);
		// Tabs are rebuilt from scratch. The pager must already have an adapter, since its count
		// and titles are read here.
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of i, so each click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabEnable)
						viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		viewPager.setCurrentItem(initialPosition);
		// Called directly as well, so the highlight is set even when the pager is already on
		// initialPosition and reports no change.
		select(initialPosition);
	}

	public void tabViewEnable(boolean enable) {
		tabEnable = enable;
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// setSelected lets state-list backgrounds or colours react. The text colour is also
			// set explicitly.
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bounds check skips the underline when selected is past the last tab, e.g. before any
		// tabs exist.
		if (selected < getChildCount()) {
			View tab = getChildAt(selected);
			// A 3dp bar along the bottom edge, spanning the tab from left to right (9px at density
			// 3). It is drawn after the children, so it sits on top.
			float h = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), linePaint);
		}
	}
}

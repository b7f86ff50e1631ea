/*
 * Draws one dot per adapter page, with the current page solid. It follows the pager through a
 * page-change listener that updates currentPage and redraws. A data observer re-measures and
 * redraws when the adapter's count changes. setViewPager first detaches both from any earlier
 * pager and adapter, so calling it again leaves no stale callbacks.
 */
package com.weldator.dslyinhepension.widgets.guidepage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 轮播图的圆点指示器：每页一个圆点，当前页实心白色，其余半透明；可重复 setViewPager */
public class CirclePageIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	/**
	 * Captured when setViewPager runs, so the pager must already have its adapter. Otherwise the
	 * count stays 0 and nothing is drawn.
	 */
	private PagerAdapter adapter;
	private int currentPage;

	private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			invalidate();
		}
	};

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A different page count changes the width, so a re-measure is needed as well as a
			// redraw.
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(pageListener);
		if (adapter != null)
			adapter.unregisterDataSetObserver(dataObserver);
		viewPager = view;
		adapter = view.getAdapter();
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
		viewPager.addOnPageChangeListener(pageListener);
		// Starts from the pager's current page, because the listener only reports later changes.
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private float radius() {
		return 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = radius();
		// Each dot gets a slot 4r wide. At density 2, r = 8, so 5 pages need 160px plus padding
		// and a height of 18px plus padding. resolveSize then applies the parent's limits.
		int w = (int) (count() * r * 4 + getPaddingLeft() + getPaddingRight());
		int h = (int) (r * 2 + 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0)
			return;
		float r = radius();
		float gap = r * 4;
		// startX is the centre of the first slot, with the row centred. Width 200, gap 32 and 5
		// dots give (200 − 160) / 2 + 16 = 36, so dots fall at 36, 68, 100, 132 and 164.
		float startX = (getWidth() - gap * count) / 2f + gap / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : 0x88FFFFFF);
			canvas.drawCircle(startX + i * gap, cy, r, paint);
		}
	}
}

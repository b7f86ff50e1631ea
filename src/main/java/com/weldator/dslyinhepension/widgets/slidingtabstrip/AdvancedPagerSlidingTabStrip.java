/*
 * setViewPager builds one vertical tab per adapter page, with the icon view at child 0 and the
 * title at child 1, all sharing the width equally, and registers an internal listener on the
 * pager. That listener calls select to set each tab's selected flag, icon and title colour, then
 * forwards every event to the delegate. select depends on the child order built in setViewPager,
 * so the pager and its adapter must be in place first. The delegate is read on each event, so
 * setOnPageChangeListener may be called before or after setViewPager.
 */
package com.weldator.dslyinhepension.widgets.slidingtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页底部标签栏：每页一个标签，图标在上、标题在下；当前页显示选中图标和绿色标题。点标签切换页面，
 * 页面变化同时转给 setOnPageChangeListener 设置的监听。
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

	/** 适配器提供每个标签的图标（资源 id） */
	public interface IconTabProvider {
		/**
		 * A null or 0 return leaves the tab's current image unchanged.
		 */
		Integer getPageIcon(int index);

		Integer getPageSelectIcon(int index);

		/**
		 * A null Rect keeps the icon at wrap_content size.
		 */
		Rect getPageIconBounds(int position);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#4CAF50");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;

	/**
	 * Registered on the pager instead of the caller's listener, so the tabs are updated before the
	 * delegate sees onPageSelected.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null)
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (delegatePageListener != null)
				delegatePageListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null)
				delegatePageListener.onPageScrollStateChanged(state);
		}
	};

	public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		// Unhooks from the old pager so two pagers never drive the same tabs.
		if (this.pager != null)
			this.pager.removeOnPageChangeListener(pageListener);
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Tabs are rebuilt from scratch, so calling this again after the adapter's count changes
		// brings the tabs in line with it.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 4 dp in pixels; at density 3.0 this is 12 px above and below.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			ImageView icon = new ImageView(getContext());
			LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (adapter instanceof IconTabProvider) {
				Rect bounds = ((IconTabProvider) adapter).getPageIconBounds(i);
				if (bounds != null) {
					iconParams.width = bounds.width();
					iconParams.height = bounds.height();
				}
			} else {
				// The icon view is still added, but as GONE, so the title stays at child index 1
				// where select looks for it.
				icon.setVisibility(GONE);
			}
			tab.addView(icon, iconParams);
			TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			title.setGravity(Gravity.CENTER);
			tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing the page makes the pager report onPageSelected, and that callback
					// is what re-highlights the tabs.
					AdvancedPagerSlidingTabStrip.this.pager.setCurrentItem(index, false);
				}
			});
			// Width 0 with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Sets the first highlight, since no selection event fires for the page that is already
		// current.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	private void select(int position) {
		currentPosition = position;
		PagerAdapter adapter = pager.getAdapter();
		// Every tab is visited, so only the tab at currentPosition ends up selected; a position
		// outside the tab range leaves none selected.
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout tab = (LinearLayout) getChildAt(i);
			boolean selected = i == currentPosition;
			tab.setSelected(selected);
			if (adapter instanceof IconTabProvider) {
				IconTabProvider provider = (IconTabProvider) adapter;
				Integer iconId = selected ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
				if (iconId != null && iconId != 0)
					((ImageView) tab.getChildAt(0)).setImageResource(iconId);
			}
			((TextView) tab.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}

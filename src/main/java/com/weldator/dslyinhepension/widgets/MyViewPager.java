/*
 * A pager whose finger swiping can be switched off, while setCurrentItem keeps changing pages.
 */
package com.weldator.dslyinhepension.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager：setPagingEnabled(false) 时禁止手指滑动翻页，只能由代码或标签切换 */
public class MyViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When paging is off, drags are never intercepted, so child views receive every touch.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, touches that reach the pager itself are not consumed, so no page
		// drag can begin.
		return pagingEnabled && super.onTouchEvent(ev);
	}
}

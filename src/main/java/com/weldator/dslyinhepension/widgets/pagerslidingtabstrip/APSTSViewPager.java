/*
 * A pager whose finger swiping can be blocked, leaving page changes to code such as tab clicks.
 */
package com.weldator.dslyinhepension.widgets.pagerslidingtabstrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 主页的 ViewPager：setNoFocus(true) 时禁止手指滑动翻页，只能点底部标签切换 */
public class APSTSViewPager extends ViewPager {

	/**
	 * false by default, so swiping works until setNoFocus(true).
	 */
	private boolean noFocus = false;

	public APSTSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoFocus(boolean noFocus) {
		this.noFocus = noFocus;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While blocked, drags are not intercepted, so child views get the touches.
		return !noFocus && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While blocked, touches reaching the pager are not consumed, so no drag can move a page.
		return !noFocus && super.onTouchEvent(ev);
	}
}

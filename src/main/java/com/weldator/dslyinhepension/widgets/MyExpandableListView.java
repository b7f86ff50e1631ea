/*
 * An expandable list that always measures to the full height of its content, so an outer scroller
 * does all the scrolling.
 */
package com.weldator.dslyinhepension.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** 全高度的 ExpandableListView：按全部条目测量，放在 ScrollView 或列表条目里时不再自己滚动 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec can hold, because its top two bits store the mode. With
		// AT_MOST every row is measured, expanded children included.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * Forces the content view set by setContentView to this ScrollView's own height during measuring,
 * so once the header part has scrolled away the content fills exactly one screen.
 */
package com.weldator.dslyinhepension.widgets.scrollviewaddheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 带吸顶内容的 ScrollView：头部信息随页面滚走，setContentView 给出的内容区高度等于本控件高度，
 * 滚到底时内容区正好占满并停在顶部，其内部自行滚动。
 */
public class ScrollViewWithStickHeader extends ScrollView {

	private View contentView;

	public ScrollViewWithStickHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only EXACTLY and AT_MOST carry a real size, so an UNSPECIFIED pass leaves the height
		// alone; it is set before super.onMeasure so the child is measured with it in this same
		// pass.
		if (contentView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (contentView.getLayoutParams() != null && contentView.getLayoutParams().height != height) {
				contentView.getLayoutParams().height = height;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

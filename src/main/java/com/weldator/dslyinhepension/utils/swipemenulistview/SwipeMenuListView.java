/*
 * A ListView whose rows slide left to reveal a menu of buttons. setAdapter wraps the caller's
 * adapter so each row becomes a SwipeRowLayout holding the row content plus a menu built by the
 * SwipeMenuCreator. dispatchTouchEvent records the down point and the touched row, and the list
 * takes the gesture over once it turns horizontal. While dragging it scrolls the row, and on
 * release it opens or closes it at half the menu width. openRow tracks the single open row, which
 * closes when another row is touched or when its view is recycled.
 */
package com.weldator.dslyinhepension.utils.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可向左滑出菜单的ListView：每行右侧藏着由SwipeMenuCreator创建的菜单，
 * 左滑超过菜单一半宽度时展开，点击菜单项回调OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** 返回true时菜单保持展开，否则点击后收起 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * onSwipeStart fires once per drag, when the drag is first seen as horizontal. onSwipeEnd
	 * fires on release or cancel of that drag.
	 */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Fired only on real transitions; reopening an open row or closing a closed one is silent.
	 */
	public interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private OnMenuStateChangeListener onMenuStateChangeListener;

	/**
	 * The distance a finger must move before a drag counts, taken from the platform's scaled touch
	 * slop.
	 */
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The touched row's scroll offset at touch down, so dragging an already open row continues
	 * from its open position.
	 */
	private int startScrollX;
	private boolean swiping;
	private SwipeRowLayout touchRow;
	/**
	 * At most one row is open at a time; null when none is.
	 */
	private SwipeRowLayout openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The ListView holds the wrapper; the caller's adapter stays reachable through
		// getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
		this.onMenuStateChangeListener = onMenuStateChangeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// This runs before the intercept and child handling see the event, so the origin and
			// the touched row are known for every later move.
			touchRow = rowAt(ev.getX(), ev.getY());
			// 按下其它行时收起已展开的菜单
			if (openRow != null && openRow != touchRow) {
				closeRow(openRow);
			}
			startScrollX = touchRow != null ? touchRow.getScrollX() : 0;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the move here stops the row's own views from getting a click once the drag turns
		// sideways.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!swiping && isHorizontalDrag(ev)) {
					swiping = true;
					// 取消列表自身的按下、滚动状态
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					// The event came from the obtain pool, so it is returned to it after use.
					cancel.recycle();
					if (onSwipeListener != null) {
						onSwipeListener.onSwipeStart(touchRow.position);
					}
				}
				if (swiping) {
					// Moving left raises the offset: with a 200 px menu, starting at 0 and moving
					// 150 px left gives 150. setOffset clamps the value to 0..200.
					touchRow.setOffset(startScrollX + (int) (downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// With a 200 px menu, a release at 150 opens fully to 200, while 80 snaps back
					// to 0. Dragging an open row 60 px right leaves 140, so it stays open.
					if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
						openRow(touchRow);
					} else {
						closeRow(touchRow);
					}
					if (onSwipeListener != null) {
						onSwipeListener.onSwipeEnd(touchRow.position);
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// The drag needs a row with a non-empty menu, movement beyond the slop and more horizontal
		// than vertical travel, so vertical scrolling still reaches the list.
		return touchRow != null && touchRow.getMenuWidth() > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private SwipeRowLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// Adapter positions become child indexes by subtracting the first visible position.
		// Children that are not rows, such as header views, give null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRowLayout ? (SwipeRowLayout) child : null;
	}

	private void openRow(SwipeRowLayout row) {
		row.setOffset(row.getMenuWidth());
		openRow = row;
		if (!row.open) {
			row.open = true;
			if (onMenuStateChangeListener != null) {
				onMenuStateChangeListener.onMenuOpen(row.position);
			}
		}
	}

	private void closeRow(SwipeRowLayout row) {
		row.setOffset(0);
		if (openRow == row) {
			openRow = null;
		}
		if (row.open) {
			row.open = false;
			if (onMenuStateChangeListener != null) {
				onMenuStateChangeListener.onMenuClose(row.position);
			}
		}
	}

	/**
	 * With no listener, or one that returns false, the row closes after the click.
	 */
	private void onMenuItemClicked(SwipeRowLayout row, int index) {
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			closeRow(row);
		}
	}

	/**
	 * 一行：左边是原来的行内容，右边（屏幕外）是菜单，左滑即把整行向左滚动
	 */
	private class SwipeRowLayout extends ViewGroup {

		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		/**
		 * The adapter position last bound by SwipeMenuAdapter, reported to every listener.
		 */
		private int position;
		/**
		 * Whether the row is logically open, so that state callbacks fire only on changes.
		 */
		private boolean open;

		SwipeRowLayout(Context context, View content, SwipeMenu menu) {
			super(context);
			this.content = content;
			this.menu = menu;
			addView(content);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			ArrayList<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setText(item.getTitle());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setTextColor(item.getTitleColor());
				tv.setBackground(item.getBackground());
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClicked(SwipeRowLayout.this, index);
					}
				});
				// Each button gets exactly its item width and fills the row height. A click is
				// routed back with the button's index in creation order.
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		void setOffset(int x) {
			// Clamps to 0..menu width: with a 200 px menu, 250 scrolls to 200 and -30 to 0.
			scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
		}

		@Override
		protected LayoutParams generateDefaultLayoutParams() {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			// The row takes the full width it is given, or the content's width when unconstrained.
			// Its height is the content's height.
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
					? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			content.layout(0, 0, width, height);
			// The menu sits just past the right edge, so scrolling the row left by the menu width
			// brings it fully into view.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		}
	}

	/**
	 * 把调用方的adapter的每一行包进SwipeRowLayout
	 */
	private class SwipeMenuAdapter implements WrapperListAdapter {

		private ListAdapter adapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRowLayout old = (SwipeRowLayout) convertView;
			// The old row's content is offered to the caller's adapter as its convertView. If the
			// adapter returns that same view, the row and its menu are reused. Otherwise a new row
			// is built with a fresh menu from the creator.
			View content = adapter.getView(position, old == null ? null : old.content, parent);
			SwipeRowLayout row = old;
			if (row == null || row.content != content) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeRowLayout(getContext(), content, menu);
			}
			// 复用到别的位置的行不再保持展开
			if (openRow != null && openRow == old && (row != old || old.position != position)) {
				openRow = null;
			}
			// Every row except the open one is reset to closed at offset 0, so recycled rows never
			// show a leftover menu.
			if (row != openRow) {
				row.open = false;
				row.setOffset(0);
			}
			// Set last, so the open-row check above compares against the row's previous position.
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}

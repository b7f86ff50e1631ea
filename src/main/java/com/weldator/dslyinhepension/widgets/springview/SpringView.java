/*
 * Lays the content child over the whole box, the header just above its top edge and the footer
 * just below its bottom edge, and reveals them by scrolling this view itself. Once the finger
 * passes touch slop in a direction the content can no longer scroll, touch handling turns finger
 * travel into a damped scroll offset. On release it either springs back or holds the header or
 * footer open and calls the listener. While working is non-zero no new pull can start until
 * onFinishFreshAndLoad resets it, and header and footer learn each state through DragHander when
 * they implement it.
 */
package com.weldator.dslyinhepension.widgets.springview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新/上拉加载容器：包住一个可滚动的子视图。子视图到顶后下拉、超过头部高度松手，调用 onRefresh；
 * 到底后上拉、超过尾部高度松手，调用 onLoadmore；onFinishFreshAndLoad 收起头部和尾部。
 */
public class SpringView extends ViewGroup {

	/** FOLLOW：内容随手指移动，头部/尾部跟着露出 */
	public enum Type { FOLLOW }

	public interface OnFreshListener {
		void onRefresh();

		void onLoadmore();
	}

	/** 头部/尾部显示拖动状态 */
	public interface DragHander {
		int STATE_IDLE = 0;
		int STATE_PULL = 1;
		int STATE_READY = 2;
		int STATE_WORKING = 3;

		void onState(int state);
	}

	/**
	 * Finger travel is divided by this, so a 200 px drag scrolls 100 px.
	 */
	private static final float DAMPING = 2f;

	private Type type = Type.FOLLOW;
	private OnFreshListener listener;
	private View header;
	private View footer;
	private View content;
	private boolean enableFooter = true;

	private final int touchSlop;
	/**
	 * 60 dp fallback reveal distance, used when the header or footer is missing or has zero
	 * height.
	 */
	private final int defaultDistance;
	private float downY;
	/** 0 无拖动，1 下拉，-1 上拉 */
	private int dragDirection;
	/** 正在刷新(1)或加载(-1)，等待 onFinishFreshAndLoad */
	private int working;

	public SpringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		defaultDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setListener(OnFreshListener listener) {
		this.listener = listener;
	}

	public void setHeader(View header) {
		if (this.header != null)
			removeView(this.header);
		this.header = header;
		addView(header);
		// A newly set header starts in the idle state.
		setState(header, DragHander.STATE_IDLE);
	}

	public void setFooter(View footer) {
		if (this.footer != null)
			removeView(this.footer);
		this.footer = footer;
		addView(footer);
		footer.setVisibility(enableFooter ? VISIBLE : GONE);
		setState(footer, DragHander.STATE_IDLE);
	}

	public void setEnableFooter(boolean enableFooter) {
		this.enableFooter = enableFooter;
		if (footer != null)
			footer.setVisibility(enableFooter ? VISIBLE : GONE);
	}

	/** 结束刷新和加载，收起头部和尾部 */
	public void onFinishFreshAndLoad() {
		working = 0;
		dragDirection = 0;
		// Scrolls back to 0 so header and footer are off screen again; setState ignores null
		// views.
		scrollTo(0, 0);
		setState(header, DragHander.STATE_IDLE);
		setState(footer, DragHander.STATE_IDLE);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// The first child that is neither header nor footer becomes the content and stays so;
		// setHeader and setFooter assign their field before addView, so those views are excluded
		// here.
		if (content == null && child != header && child != footer)
			content = child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// The content gets exactly this view's height; header and footer measure at their
			// natural height so they can be revealed in full.
			int hs = child == content ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		if (content != null)
			content.layout(0, 0, w, h);
		if (header != null)
			header.layout(0, -header.getMeasuredHeight(), w, 0);
		if (footer != null)
			footer.layout(0, h, w, h + footer.getMeasuredHeight());
	}

	private int distance(View v) {
		// A header measured at 150 px needs 150 px of scroll; a null or zero-height view needs 60
		// dp.
		return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : defaultDistance;
	}

	private boolean canPull(int direction) {
		if (working != 0 || listener == null)
			return false;
		if (direction < 0 && !enableFooter)
			return false;
		// A downward pull (direction 1) asks canScrollVertically(-1), so it starts only when the
		// content is at its top; an upward pull likewise needs the content at its bottom.
		return content == null || !content.canScrollVertically(-direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (dy > touchSlop && canPull(1))
					dragDirection = 1;
				else if (dy < -touchSlop && canPull(-1))
					dragDirection = -1;
				break;
		}
		// Returning true steals the gesture from the content, which then gets ACTION_CANCEL while
		// later events arrive in onTouchEvent.
		return dragDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				// Claiming ACTION_DOWN keeps MOVE and UP coming here when no child took the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// The direction may already be set during interception; otherwise the same slop
				// and canPull rule decides it here.
				if (dragDirection == 0) {
					if (dy > touchSlop && canPull(1))
						dragDirection = 1;
					else if (dy < -touchSlop && canPull(-1))
						dragDirection = -1;
				}
				if (dragDirection != 0) {
					// max(0, …) turns motion against the pull into 0, so dragging back past the
					// start never reveals the other end. Example: pulling down with dy 180 gives
					// offset 90 and scrollY -90; pulling up with dy -180 gives offset 90 and
					// scrollY 90.
					int offset = (int) (Math.max(0, dy * dragDirection) / DAMPING);
					scrollTo(0, -offset * dragDirection);
					View shown = dragDirection > 0 ? header : footer;
					setState(shown, offset >= distance(shown) ? DragHander.STATE_READY : DragHander.STATE_PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture passes false, so it always springs back.
				release(ev.getActionMasked() == MotionEvent.ACTION_UP);
				return true;
		}
		return true;
	}

	private void release(boolean up) {
		int direction = dragDirection;
		dragDirection = 0;
		if (direction == 0)
			return;
		View shown = direction > 0 ? header : footer;
		// With a 150 px header, releasing at scrollY -120 collapses it, while releasing at -160
		// starts a refresh.
		if (!up || Math.abs(getScrollY()) < distance(shown)) {
			onFinishFreshAndLoad();
			return;
		}
		// Blocks new pulls through canPull until onFinishFreshAndLoad clears it.
		working = direction;
		// Snaps to exactly the reveal distance, so the header or footer stays fully shown while
		// working.
		scrollTo(0, -distance(shown) * direction);
		setState(shown, DragHander.STATE_WORKING);
		if (direction > 0)
			listener.onRefresh();
		else
			listener.onLoadmore();
	}

	private static void setState(View v, int state) {
		if (v instanceof DragHander)
			((DragHander) v).onState(state);
	}
}

/*
 * A month grid built once as 6×7 TextViews. refreshMonth refills it from year, month and the
 * selected set, tagging each real day with a yyyyMMdd key. Day clicks change the set and redraw
 * it. The arrows, swipes caught in onInterceptTouchEvent and setDate all change the month and then
 * refresh. The selection survives month changes, so MULTIPLE mode can collect days across several
 * months before the confirm button reports them.
 */
package com.weldator.dslyinhepension.widgets.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.widgets.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * 月历选择控件：SINGLE 模式点一天即回调 OnDatePickedListener；默认的 MULTIPLE 模式可点选多天，
 * 按“确定”后回调 OnDateSelectedListener。日期格式为 "yyyy-M-d"（不补零）。
 * 左右（或上下）滑动、点标题两侧箭头切换月份。
 */
public class DatePicker extends LinearLayout implements View.OnClickListener {

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	public interface OnDateSelectedListener {
		void onDateSelected(List<String> date);
	}

	/**
	 * MULTIPLE by default, so the confirm button is shown unless setMode switches modes.
	 */
	private DPMode mode = DPMode.MULTIPLE;
	private boolean scrollVertical = true;
	private int year;
	private int month; // 1-12
	// 已选日期，以 yyyyMMdd 整数保存，便于排序
	private final TreeSet<Integer> selected = new TreeSet<Integer>();
	private OnDatePickedListener onDatePickedListener;
	private OnDateSelectedListener onDateSelectedListener;

	private TextView dp_title;
	private TextView dp_ensure;
	/**
	 * 42 cells cover any month: a 31-day month that starts on Saturday needs offset 6 + 31 = 37
	 * cells.
	 */
	private final TextView[] dayViews = new TextView[42];
	/**
	 * Recorded on ACTION_DOWN and compared on ACTION_UP to detect a swipe.
	 */
	private float downX, downY;
	private final int swipeDistance;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.date_picker_layout, this, true);
		// 48dp in pixels, e.g. 96px at density 2. A shorter swipe counts as a tap.
		swipeDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		dp_title = (TextView) findViewById(R.id.dp_title);
		dp_ensure = (TextView) findViewById(R.id.dp_ensure);
		dp_ensure.setOnClickListener(this);
		findViewById(R.id.dp_prev).setOnClickListener(this);
		findViewById(R.id.dp_next).setOnClickListener(this);
		LinearLayout dp_days = (LinearLayout) findViewById(R.id.dp_days);
		int cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			for (int c = 0; c < 7; c++) {
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setOnClickListener(this);
				// Zero width with weight 1 gives seven equal columns.
				row.addView(day, new LinearLayout.LayoutParams(0, cellHeight, 1));
				dayViews[r * 7 + c] = day;
			}
			dp_days.addView(row);
		}
		// The grid starts on the device's current month.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		refreshMonth();
	}

	/** true: 上下滑动切换月份；false: 左右滑动切换月份 */
	public void setMonthViewScrollVertical(boolean vertical) {
		scrollVertical = vertical;
	}

	/** 显示 year 年 month 月（1-12） */
	public void setDate(int year, int month) {
		// The month is stored as given, 1-12. The selection is kept.
		this.year = year;
		this.month = month;
		refreshMonth();
	}

	public void setMode(DPMode mode) {
		this.mode = mode;
		// The selection is cleared so days chosen in one mode don't carry over. The refresh also
		// shows or hides the confirm button.
		selected.clear();
		refreshMonth();
	}

	public void setOnDatePickedListener(OnDatePickedListener l) {
		onDatePickedListener = l;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener l) {
		onDateSelectedListener = l;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dp_prev) {
			changeMonth(-1);
		} else if (id == R.id.dp_next) {
			changeMonth(1);
		} else if (id == R.id.dp_ensure) {
			if (onDateSelectedListener != null) {
				List<String> dates = new ArrayList<String>();
				for (Integer key : selected) {
					dates.add(keyToDate(key));
				}
				onDateSelectedListener.onDateSelected(dates);
			}
		} else if (v.getTag() instanceof Integer) {
			int key = (Integer) v.getTag();
			if (mode == DPMode.SINGLE) {
				// The grid is redrawn before the callback, so the picked day is already
				// highlighted when the listener runs.
				selected.clear();
				selected.add(key);
				refreshMonth();
				if (onDatePickedListener != null) {
					onDatePickedListener.onDatePicked(keyToDate(key));
				}
			} else {
				// remove returns false when the key was absent, so a click toggles that day.
				if (!selected.remove(key)) {
					selected.add(key);
				}
				refreshMonth();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This sees touches before the day cells do. A swipe is judged only on ACTION_UP, along
		// one axis.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Vertical example: down at y=300, up at y=150 gives delta −150. Since |−150| > 96,
			// the grid moves to the next month.
			float delta = scrollVertical ? ev.getY() - downY : ev.getX() - downX;
			if (Math.abs(delta) > swipeDistance) {
				// 向上/向左滑看下个月，向下/向右滑看上个月
				changeMonth(delta < 0 ? 1 : -1);
				// Intercepting the up event sends the child a cancel, so the cell under the finger
				// does not also register a click.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void changeMonth(int step) {
		// step is only ever ±1, so one wrap is enough: month 12 + 1 becomes month 1 of the next
		// year.
		month += step;
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		refreshMonth();
	}

	private void refreshMonth() {
		dp_title.setText(year + "年" + month + "月");
		dp_ensure.setVisibility(mode == DPMode.SINGLE ? View.GONE : View.VISIBLE);
		Calendar cal = Calendar.getInstance();
		// Today's key is read before clear() reuses the calendar for the shown month.
		int todayKey = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		cal.clear();
		cal.set(year, month - 1, 1);
		// 0 for Sunday up to 6 for Saturday, so the columns start on Sunday. A month starting on
		// Wednesday gets offset 3, and cell 3 shows day 1 (3 − 3 + 1).
		int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayViews.length; i++) {
			TextView day = dayViews[i];
			int d = i - offset + 1;
			// Cells before day 1 or after the last day are blanked, untagged, unclickable and
			// transparent.
			if (d < 1 || d > days) {
				day.setText("");
				day.setTag(null);
				day.setClickable(false);
				day.setBackgroundColor(0);
				continue;
			}
			// For example, 2024, 3, 9 becomes 20240309.
			int key = year * 10000 + month * 100 + d;
			day.setText(String.valueOf(d));
			day.setTag(key);
			day.setClickable(true);
			boolean isSelected = selected.contains(key);
			day.setBackgroundColor(isSelected ? getResources().getColor(R.color.light_green) : 0);
			// Selected wins over today: white text on green, then red for today, then the normal
			// colour.
			int textColor = isSelected ? R.color.colorWrite : (key == todayKey ? R.color.red : R.color.dp_day_text);
			day.setTextColor(getResources().getColor(textColor));
		}
	}

	private static String keyToDate(int key) {
		// 20240309 becomes "2024-3-9", with no zero padding.
		return (key / 10000) + "-" + (key / 100 % 100) + "-" + (key % 100);
	}
}

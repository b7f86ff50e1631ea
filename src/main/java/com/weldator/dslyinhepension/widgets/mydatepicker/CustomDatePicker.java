/*
 * Builds a bottom-docked dialog with five wheels, year through minute, bounded by the start and
 * end times parsed in the constructor. show clamps the initial time into that range. Then
 * updateRanges narrows each lower wheel to what the higher wheels allow. Every wheel change reruns
 * the same cascade, so the wheels never show a time outside the range. Confirming formats the five
 * values and passes them to the handler before the dialog closes.
 */
package com.weldator.dslyinhepension.widgets.mydatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 滚轮式日期时间选择框（年、月、日、时、分），可选范围为构造时给出的起止时间（"yyyy-MM-dd HH:mm"），
 * 按“确定”后以 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * Used to parse the bounds and the initial time. The result string follows the same layout.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final ResultHandler handler;
	/**
	 * Set once in the constructor and only read afterwards, or cloned in show.
	 */
	private final Calendar startCal = Calendar.getInstance();
	private final Calendar endCal = Calendar.getInstance();
	private final Dialog dialog;
	private final NumberPicker year_pv, month_pv, day_pv, hour_pv, minute_pv;
	private final View hour_text, minute_text;
	/**
	 * Reapplied after every range change in setRange, because resetting min or max can change the
	 * wheel's wrapping.
	 */
	private boolean isLoop = true;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		handler = resultHandler;
		// A string that doesn't match FORMAT makes the constructor throw IllegalArgumentException
		// through parse.
		startCal.setTime(parse(startDate));
		endCal.setTime(parse(endDate));
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.custom_date_picker_layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		year_pv = (NumberPicker) dialog.findViewById(R.id.year_pv);
		month_pv = (NumberPicker) dialog.findViewById(R.id.month_pv);
		day_pv = (NumberPicker) dialog.findViewById(R.id.day_pv);
		hour_pv = (NumberPicker) dialog.findViewById(R.id.hour_pv);
		minute_pv = (NumberPicker) dialog.findViewById(R.id.minute_pv);
		hour_text = dialog.findViewById(R.id.hour_text);
		minute_text = dialog.findViewById(R.id.minute_text);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads to two digits, e.g. 5 shows as "05". The year wheel is left unformatted.
				return String.format(Locale.CHINA, "%02d", value);
			}
		};
		for (NumberPicker pv : new NumberPicker[] { year_pv, month_pv, day_pv, hour_pv, minute_pv }) {
			// Keeps each wheel's inner text field from taking focus, so values change only by
			// scrolling.
			pv.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			pv.setOnValueChangedListener(this);
			if (pv != year_pv) {
				pv.setFormatter(twoDigits);
			}
		}
		dialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
		dialog.findViewById(R.id.tv_select).setOnClickListener(this);
		// Only the year range is fixed here. The other wheels get their ranges in updateRanges,
		// first called from show.
		year_pv.setMinValue(startCal.get(Calendar.YEAR));
		year_pv.setMaxValue(endCal.get(Calendar.YEAR));
	}

	/** 以 time（"yyyy-MM-dd HH:mm"，无法解析时取当前时间）为初值弹出选择框，超出范围时取最近的边界 */
	public void show(String time) {
		Date date;
		try {
			date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			date = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Clamping uses clones so the bounds themselves never change. With an end of 2030-12-31
		// 23:59, an initial "2035-06-01 10:00" becomes 2030-12-31 23:59.
		if (cal.before(startCal)) {
			cal = (Calendar) startCal.clone();
		} else if (cal.after(endCal)) {
			cal = (Calendar) endCal.clone();
		}
		// The year is set first because updateRanges reads the year from the wheel.
		year_pv.setValue(cal.get(Calendar.YEAR));
		updateRanges(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE));
		dialog.show();
	}

	/** true: 同时显示时和分；false: 只选年月日 */
	public void showSpecificTime(boolean show) {
		// Hidden wheels keep their values, and confirming still formats the hour and minute.
		int visibility = show ? View.VISIBLE : View.GONE;
		hour_pv.setVisibility(visibility);
		hour_text.setVisibility(visibility);
		minute_pv.setVisibility(visibility);
		minute_text.setVisibility(visibility);
	}

	/** 与 showSpecificTime 相同：true 显示时和分 */
	public void showSpecificDate(boolean show) {
		showSpecificTime(show);
	}

	/** 是否允许循环滚动 */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
		// Applies at once, and setRange keeps applying it after later range changes.
		for (NumberPicker pv : new NumberPicker[] { year_pv, month_pv, day_pv, hour_pv, minute_pv }) {
			pv.setWrapSelectorWheel(isLoop);
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Any wheel change recomputes all ranges from the current values. The year is read inside
		// updateRanges.
		updateRanges(month_pv.getValue(), day_pv.getValue(), hour_pv.getValue(), minute_pv.getValue());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_select) {
			// For example, 2024, 3, 9, 8, 5 becomes "2024-03-09 08:05". Any other click, such as
			// cancel, only dismisses.
			String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year_pv.getValue(), month_pv.getValue(),
					day_pv.getValue(), hour_pv.getValue(), minute_pv.getValue());
			handler.handle(time);
		}
		dialog.dismiss();
	}

	/** 按所选的年（及月、日、时）重算下一级滚轮的范围，使所选时间不超出起止时间 */
	private void updateRanges(int month, int day, int hour, int minute) {
		int year = year_pv.getValue();
		boolean atStart = year == startCal.get(Calendar.YEAR);
		boolean atEnd = year == endCal.get(Calendar.YEAR);
		month = setRange(month_pv, atStart ? startCal.get(Calendar.MONTH) + 1 : 1,
				atEnd ? endCal.get(Calendar.MONTH) + 1 : 12, month);

		// Uses the month returned by setRange, the clamped value, so the cascade follows what the
		// wheel actually shows.
		atStart &= month == startCal.get(Calendar.MONTH) + 1;
		atEnd &= month == endCal.get(Calendar.MONTH) + 1;
		Calendar monthCal = Calendar.getInstance();
		monthCal.clear();
		monthCal.set(year, month - 1, 1);
		day = setRange(day_pv, atStart ? startCal.get(Calendar.DAY_OF_MONTH) : 1,
				atEnd ? endCal.get(Calendar.DAY_OF_MONTH) : monthCal.getActualMaximum(Calendar.DAY_OF_MONTH), day);

		atStart &= day == startCal.get(Calendar.DAY_OF_MONTH);
		atEnd &= day == endCal.get(Calendar.DAY_OF_MONTH);
		hour = setRange(hour_pv, atStart ? startCal.get(Calendar.HOUR_OF_DAY) : 0,
				atEnd ? endCal.get(Calendar.HOUR_OF_DAY) : 23, hour);

		atStart &= hour == startCal.get(Calendar.HOUR_OF_DAY);
		atEnd &= hour == endCal.get(Calendar.HOUR_OF_DAY);
		setRange(minute_pv, atStart ? startCal.get(Calendar.MINUTE) : 0, atEnd ? endCal.get(Calendar.MINUTE) : 59, minute);
	}

	/**
	 * Sets the wheel to [min, max], clamps value into it and returns what the wheel then holds.
	 */
	private int setRange(NumberPicker pv, int min, int max, int value) {
		// 先移动不会与另一端交叉的那一端
		if (min > pv.getMaxValue()) {
			pv.setMaxValue(max);
			pv.setMinValue(min);
		} else {
			pv.setMinValue(min);
			pv.setMaxValue(max);
		}
		// Clamping example: value 31 with range 1-29 gives 29.
		pv.setValue(Math.min(max, Math.max(min, value)));
		pv.setWrapSelectorWheel(isLoop);
		return pv.getValue();
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			// Turns a bad bound string into an unchecked error that includes the text, so
			// construction fails at once.
			throw new IllegalArgumentException("时间格式应为 " + FORMAT + ": " + time, e);
		}
	}
}

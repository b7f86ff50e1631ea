/*
 * Drives the DatePicker view inside a Robolectric activity by clicking its day cells. In the
 * default multi-pick mode, days picked across months are collected and handed to
 * OnDateSelectedListener only when dp_ensure is clicked. In SINGLE mode that button is hidden and
 * OnDatePickedListener gets the day at once. The clickDay helper walks the view tree to find
 * cells, and picked gathers whatever the listeners return.
 */
package com.weldator.dslyinhepension.widgets.datepicker.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.widgets.datepicker.cons.DPMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	/**
	 * Filled by the listeners; JUnit makes a fresh instance for each test method, so the two tests
	 * never share it.
	 */
	private final List<String> picked = new ArrayList<>();

	/** Clicks the calendar cell that shows this day of the month. */
	public static void clickDay(ViewGroup group, String day) {
		// Recurses depth-first into nested groups. Only leaves that carry a tag are treated as day
		// cells, and each one whose text equals day is clicked. Untagged views are skipped.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				clickDay((ViewGroup) child, day);
			} else if (child.getTag() != null && day.equals(((TextView) child).getText().toString())) {
				child.performClick();
			}
		}
	}

	@Test
	public void multiPickByDefaultHandsBackThePickedDatesOnConfirm() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePicker picker = new DatePicker(activity);
		picker.setMonthViewScrollVertical(false);
		picker.setDate(2024, 2);
		picker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
			@Override
			public void onDateSelected(List<String> date) {
				picked.addAll(date);
			}
		});
		ViewGroup days = (ViewGroup) picker.findViewById(R.id.dp_days);
		// The 29th exists because 2024 is a leap year. It is clicked before the 5th yet comes back
		// after it, so the result is ordered by date, not by click order.
		clickDay(days, "29");
		clickDay(days, "5");
		clickDay(days, "7");
		clickDay(days, "7"); // picked again: unpicked
		// dp_next moves to March, and the February picks survive the page change.
		picker.findViewById(R.id.dp_next).performClick();
		clickDay(days, "1");
		assertEquals("2024年3月", ((TextView) picker.findViewById(R.id.dp_title)).getText().toString());
		// Nothing reaches the listener before dp_ensure is clicked.
		assertEquals(0, picked.size());

		picker.findViewById(R.id.dp_ensure).performClick();
		// Dates come back unpadded as yyyy-M-d, and the 7th is absent because it was toggled off.
		assertEquals(Arrays.asList("2024-2-5", "2024-2-29", "2024-3-1"), picked);
	}

	@Test
	public void singlePickHandsBackTheDayAtOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePicker picker = new DatePicker(activity);
		picker.setDate(2023, 12);
		picker.setMode(DPMode.SINGLE);
		picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				picked.add(date);
			}
		});
		assertEquals(View.GONE, picker.findViewById(R.id.dp_ensure).getVisibility());
		clickDay((ViewGroup) picker.findViewById(R.id.dp_days), "31");
		assertEquals(Arrays.asList("2023-12-31"), picked);
	}
}

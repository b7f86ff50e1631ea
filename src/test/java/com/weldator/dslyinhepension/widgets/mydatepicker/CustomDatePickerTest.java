/*
 * Opens CustomDatePicker in a Robolectric activity with bounds of 2010-01-01 00:00 and 2020-06-15
 * 12:30, and records what ResultHandler receives when tv_select is clicked. A start inside the
 * bounds comes back unchanged. A later start is clamped to the end, and the end's day caps the
 * hour picker until an earlier day is chosen.
 */
package com.weldator.dslyinhepension.widgets.mydatepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.weldator.dslyinhepension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {

	@Test
	public void handsBackThePaddedTimeWithinTheBounds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> times = new ArrayList<>();
		CustomDatePicker picker = new CustomDatePicker(activity, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				times.add(time);
			}
		}, "2010-01-01 00:00", "2020-06-15 12:30");
		picker.showSpecificDate(true);
		picker.setIsLoop(true);

		picker.show("2012-03-05 08:07");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_select).performClick();
		assertEquals("2012-03-05 08:07", times.get(0));

		// later than the end: starts at the end, and the hour cannot pass it on that day
		picker.show("2030-01-01 18:00");
		NumberPicker hour = (NumberPicker) dialog.findViewById(R.id.hour_pv);
		// 2030 is past the end, so the picker opens on 2020-06-15, and on that day the hours stop
		// at 12.
		assertEquals(12, hour.getMaxValue());
		// an earlier day frees the whole day's hours
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.day_pv);
		day.setValue(14);
		// NumberPicker.setValue does not notify its OnValueChangeListener, so the change from 15
		// to 14 is passed on by hand.
		picker.onValueChange(day, 15, 14);
		assertEquals(23, hour.getMaxValue());
		hour.setValue(18);
		dialog.findViewById(R.id.tv_select).performClick();
		// The minute stays at 30 from the clamped start, while the day (14) and hour (18) are
		// taken as picked.
		assertEquals("2020-06-14 18:30", times.get(1));
	}
}

/*
 * Launches PicViewerActivity with an intent carrying a start position and three photo URLs, then
 * checks that the pager opens at that index and that the counter text follows page changes.
 */
package com.weldator.dslyinhepension.widgets.picvieweractivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PicViewerActivityTest {

	@Test
	public void opensAtPositionAndPagesThroughAllPhotos() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewerActivity.class);
		intent.putExtra("position", 1);
		intent.putStringArrayListExtra("photoAll", new ArrayList<>(Arrays.asList(
				"http://www.pension-shop.example/a.jpg", "http://www.pension-shop.example/b.jpg",
				"http://www.pension-shop.example/c.jpg")));
		PicViewerActivity activity = Robolectric.buildActivity(PicViewerActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pic_viewer_pager);
		TextView index = (TextView) activity.findViewById(R.id.tv_pic_index);
		assertEquals(1, pager.getCurrentItem());
		// The counter is one-based: item 1 of 3 shows 2/3.
		assertEquals("2/3", index.getText().toString());

		pager.setCurrentItem(2);
		// Moving the pager updates the counter with no further call: item 2 shows 3/3.
		assertEquals("3/3", index.getText().toString());
	}
}

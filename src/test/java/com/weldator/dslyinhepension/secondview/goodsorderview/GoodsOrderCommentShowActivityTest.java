/*
 * Opens GoodsOrderCommentShowActivity for the first goods line of order 4007, fetched as the order
 * list serves it. The test waits for the comment text, which the screen loads itself, and then
 * checks the title, goods name, text, time, a read-only star rating and one photo.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.OrderGoodListInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderCommentShowActivityTest {

	@Test
	public void showsMyComment() throws Exception {
		ConfigEntity config = TestApp.login(RuntimeEnvironment.getApplication());
		OrderGoodListInfo line = GoodsOrderShowInfoActivityTest.order(config, 4007).getOrderGoodList().get(0);
		GoodsOrderCommentShowActivity a = Robolectric.buildActivity(GoodsOrderCommentShowActivity.class,
				new Intent().putExtra("OrderGood", line)).setup().get();
		TextView content = (TextView) a.findViewById(R.id.tv_return_message);
		// The line extra carries no comment text, so an empty content view means the comment
		// request has not returned yet.
		TestApp.waitFor(() -> content.getText().length() > 0);

		assertEquals("评论详情", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		assertEquals("核桃仁500g", ((TextView) a.findViewById(R.id.tv_good_name)).getText().toString());
		assertEquals("核桃仁很新鲜，老人爱吃", content.getText().toString());
		assertEquals("2024-05-08 09:00:00", ((TextView) a.findViewById(R.id.tv_good_time)).getText().toString());
		RatingBar stars = (RatingBar) a.findViewById(R.id.rb_pj_num);
		// Ratings are floats, so they are compared within 0.01.
		assertEquals(4f, stars.getRating(), 0.01);
		// An indicator bar only shows the rating; the user can't change it here.
		assertTrue(stars.isIndicator());
		assertEquals(1, ((GridView) a.findViewById(R.id.grid_image)).getAdapter().getCount());
	}
}

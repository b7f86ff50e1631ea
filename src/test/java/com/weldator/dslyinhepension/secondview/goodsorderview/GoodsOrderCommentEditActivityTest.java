/*
 * Tests of GoodsOrderCommentEditActivity, the screen for rating and commenting on one goods line
 * of an order. open logs in, fetches the order as the list serves it through
 * GoodsOrderShowInfoActivityTest.order, and passes the line and the order id. The first test
 * instead reaches the screen from the pending-comment tab of MyGoodsOrderInfoActivity. After
 * posting, it checks the list, the stored comment and the silver-bean balance, all read with get.
 * get needs the token in config, so it may only run after a login.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.PendingCommentFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderCommentEditActivityTest {

	/**
	 * Set by each login; get and beans read its token and user id.
	 */
	private ConfigEntity config;
	private GoodsOrderCommentEditActivity a;

	/** The comment screen of goods line n of order id, opened from the order list. */
	private void open(int id, int n) throws Exception {
		config = TestApp.login(RuntimeEnvironment.getApplication());
		GoodsOrderResultInfo order = GoodsOrderShowInfoActivityTest.order(config, id);
		Intent intent = new Intent().putExtra("OrderGood", order.getOrderGoodList().get(n)).putExtra("OrderId", order.getId());
		a = Robolectric.buildActivity(GoodsOrderCommentEditActivity.class, intent).setup().get();
	}

	private JSONObject get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", config.token);
		// The "\A" delimiter makes next() return the whole body as one token; an empty body makes
		// next() throw.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String body = s.next();
			// The first and last characters and every backslash are removed before parsing, so the
			// body must be a JSON object sent as an escaped string.
			return new JSONObject(body.substring(1, body.length() - 1).replace("\\", ""));
		}
	}

	/** From the 待评论 tab, where this order is the only one, to the comment screen and back: the tab is then empty. */
	@Test
	public void commentsWithStarsAndAPhoto() throws Exception {
		config = TestApp.login(RuntimeEnvironment.getApplication());
		ActivityController<MyGoodsOrderInfoActivity> orders = Robolectric.buildActivity(MyGoodsOrderInfoActivity.class).setup();
		((TabLayout) orders.get().findViewById(R.id.tabs)).getTabAt(4).select();
		// Running the queued main-thread work lets the selected tab's fragment create its view
		// before it is searched for.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = null;
		for (Fragment f : orders.get().getSupportFragmentManager().getFragments()) {
			// If no PendingCommentFragment is attached, list stays null and the wait below throws.
			if (f instanceof PendingCommentFragment) list = (ListView) f.getView().findViewById(R.id.order_list);
		}
		// The lambda below needs an effectively final variable, which list is not.
		ListView tab = list;
		TestApp.waitFor(() -> tab.getAdapter().getCount() == 1);
		// getView with no recycled row builds the order card, whose own goods list gives the
		// comment button of its first line.
		ListView goods = (ListView) tab.getAdapter().getView(0, null, tab).findViewById(R.id.goods_list);
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_pl).performClick();
		Intent intent = shadowOf(orders.get()).getNextStartedActivity();
		assertEquals("4006", intent.getStringExtra("OrderId"));
		// Pausing the list here lets the resume after posting run the list's resume step, after
		// which the tab is expected to be empty.
		orders.pause();
		// Read before posting so the reward can be checked as a difference: beans + 3.
		int beans = beans();

		a = Robolectric.buildActivity(GoodsOrderCommentEditActivity.class, intent).setup().get();
		assertEquals("鲜牛奶每日配送", ((TextView) a.findViewById(R.id.tv_good_name)).getText().toString());
		((RatingBar) a.findViewById(R.id.rb_pj_num)).setRating(4);
		((TextView) a.findViewById(R.id.edit_content)).setText("每天准时送到");
		// The counter shows the characters typed out of 300; the comment has six characters, hence
		// 6.
		assertEquals("6/300", ((TextView) a.findViewById(R.id.last_number)).getText().toString());
		GoodsReturnOrderEditInfoActivityTest.takePhoto(a, R.id.iv_cammer);
		assertEquals(1, ((GridView) a.findViewById(R.id.grid_image)).getAdapter().getCount());
		// This toggles posting without a name; the stored comment later reads IsAnnoy "1".
		a.findViewById(R.id.relative_is_nm).performClick();
		a.findViewById(R.id.linear_post).performClick();
		// The screen finishes itself only after the post succeeds, so the toast below comes from
		// that reply.
		TestApp.waitFor(a::isFinishing);
		assertEquals("评论成功,获得3个银豆", ShadowToast.getTextOfLatestToast());

		orders.resume();
		TestApp.waitFor(() -> tab.getAdapter().getCount() == 0);
		// A further second of idling makes sure no later reload brings the commented order back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, tab.getCount());
		// The line id 400601 belongs to order 4006, the order whose comment button was pressed
		// above.
		JSONObject mine = get("http://www.pension-shop.example:8089/api/OtherFnc/GetGoodCommentByUserId?userId=" + config.userId
				+ "&articleId=2014&orderGoodId=400601").getJSONObject("Result");
		assertEquals("每天准时送到", mine.getString("Conent"));
		assertEquals("4", mine.getString("StarNum"));
		assertEquals("1", mine.getString("IsAnnoy"));
		assertEquals(1, mine.getJSONArray("GoodsComentAlbumsLs").length());
		// The balance rises by exactly the 3 beans the toast announced.
		assertEquals(beans + 3, beans());
	}

	/** My silver-bean balance. */
	private int beans() throws Exception {
		return get("http://www.pension-service.example:8089/api/OtherFnc/GetBeansTotalByUserId?userId=" + config.userId).getInt("TotalCount");
	}

	@Test
	public void refusesAMissingRatingOrABlankComment() throws Exception {
		open(4015, 0);
		a.findViewById(R.id.linear_post).performClick();
		// A zero rating is checked before the text.
		assertEquals("请对商品进行滑动评分!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		((RatingBar) a.findViewById(R.id.rb_pj_num)).setRating(3);
		((TextView) a.findViewById(R.id.edit_content)).setText("   ");
		// Spaces only count as an empty comment.
		a.findViewById(R.id.linear_post).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请对商品进行评价!", ((TextView) d.findViewById(R.id.message)).getText().toString());
		// Neither refusal closes the screen, so nothing was posted.
		assertFalse(a.isFinishing());
	}
}

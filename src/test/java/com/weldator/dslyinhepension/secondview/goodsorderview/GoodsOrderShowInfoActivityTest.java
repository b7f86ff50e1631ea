/*
 * Tests of GoodsOrderShowInfoActivity, the order detail screen, plus the order helper that the
 * other order tests use to get an order just as the list hands it on. order turns a numeric id
 * into the order number and pages through the user's full order list until it finds a match. The
 * tests open one merchant-delivered finished order with a gift line and freight, one pick-up order
 * without a time, and one order with a courier. They check labels, the delivery steps, the goods
 * rows and the totals.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderInfo;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderShowInfoActivityTest {

	/** The order as the list hands it on (all orders, page by page). */
	static GoodsOrderResultInfo order(ConfigEntity config, int id) throws Exception {
		// For id 4011 the offset 11 is padded to two digits and 4011 is appended, giving the
		// number that showsTheOrderWithItsDeliveryState checks; id 4001 gives the offset 01.
		String no = String.format("G202405%02d%d", id - 4000, id);
		// Pages 1 to 19 are tried in order; if no page holds the number, an AssertionError is
		// thrown.
		for (int page = 1; page < 20; page++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://orders.example:8089/api/Order/GetMemberPhaseOrder?ordercode=list&userId="
					+ config.userId + "&pageIndex=" + page).openConnection();
			// The list endpoint is called with the session token from login, so login must come
			// first.
			c.setRequestProperty("token", config.token);
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				String text = s.next();
				// The escaped-string wrapper is removed as in the other tests, then JsonUitl maps
				// the text onto GoodsOrderInfo.
				GoodsOrderInfo info = JsonUitl.stringToObject(text.substring(1, text.length() - 1).replace("\\", ""), GoodsOrderInfo.class);
				for (GoodsOrderResultInfo o : info.getResult()) if (o.getOrderNo().equals(no)) return o;
			}
		}
		throw new AssertionError("no order " + no);
	}

	/**
	 * This overload reads from a row view, such as one built by an adapter; the one below reads
	 * from the activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderWithItsDeliveryState() throws Exception {
		ConfigEntity config = TestApp.login(RuntimeEnvironment.getApplication());
		Intent intent = new Intent().putExtra("OrderInfo", order(config, 4011));
		GoodsOrderShowInfoActivity a = Robolectric.buildActivity(GoodsOrderShowInfoActivity.class, intent).setup().get();
		// The order number fills only when the screen has bound its data, so the assertions wait
		// for it.
		TestApp.waitFor(() -> text(a, R.id.tv_order_no).length() > 0);

		assertEquals("订单详情", text(a, R.id.page_title));
		assertEquals("G202405114011", text(a, R.id.tv_order_no));
		assertEquals("交易完成", text(a, R.id.tv_order_status));
		assertEquals("商家配送", text(a, R.id.tv_order_distribution_type));
		assertEquals("配送时间:", text(a, R.id.tv_hope_title));
		assertEquals("2024-05-12 15:00:00", text(a, R.id.tv_hope_time));
		// The courier block stays hidden for this order; the second test shows it for order 4005.
		assertEquals(View.GONE, a.findViewById(R.id.linear_ps_info).getVisibility());
		ListView steps = (ListView) a.findViewById(R.id.list_distribution_info);
		assertEquals(4, steps.getAdapter().getCount());
		// Row index 3 is the last of the four steps: the finished state.
		assertEquals("交易完成:", text(steps.getAdapter().getView(3, null, steps), R.id.tv_type));
		assertEquals("未填写", text(a, R.id.tv_ads_fapiao_top));
		ListView goods = (ListView) a.findViewById(R.id.list_goods_info);
		assertEquals(2, goods.getAdapter().getCount());
		// Only the second goods line is the gift, and it shows the gift mark.
		assertEquals(View.VISIBLE, goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_zheng).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linear_exceed_money).getVisibility());
		assertEquals("满30元赠手工包子一份", text(a, R.id.tv_exceed_give));
		// Payable total = goods 30.00 + freight 5.00 = 35.00, as the two fields below show.
		assertEquals("应付总金额 ¥35.00", text(a, R.id.tv_all_order_money));
		assertEquals("30.00", text(a, R.id.tv_order_money));
		assertEquals("5.00", text(a, R.id.tv_order_yunfei));
	}

	@Test
	public void showsThePickUpTimeAndTheCourier() throws Exception {
		ConfigEntity config = TestApp.login(RuntimeEnvironment.getApplication());
		GoodsOrderShowInfoActivity pickUp = Robolectric.buildActivity(GoodsOrderShowInfoActivity.class,
				new Intent().putExtra("OrderInfo", order(config, 4004))).setup().get();
		TestApp.waitFor(() -> text(pickUp, R.id.tv_order_no).length() > 0);
		assertEquals("到店自取时间:", text(pickUp, R.id.tv_hope_title));
		// A pick-up order shows the pick-up title, and a placeholder when no time was set.
		assertEquals("未设置", text(pickUp, R.id.tv_hope_time));

		GoodsOrderShowInfoActivity sent = Robolectric.buildActivity(GoodsOrderShowInfoActivity.class,
				new Intent().putExtra("OrderInfo", order(config, 4005))).setup().get();
		TestApp.waitFor(() -> text(sent, R.id.tv_order_no).length() > 0);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.linear_ps_info).getVisibility());
		assertEquals("王师傅", text(sent, R.id.tv_ps_name));
		assertEquals("13900000002", text(sent, R.id.tv_ps_tell));
	}
}

/*
 * Tests of MyGoodsOrderInfoActivity, the order list with seven tabs, each a fragment whose paged
 * list sits inside a SpringView. tab selects a tab and waits for its first page. row scans loaded
 * rows and drags up to load more pages until the order shows or no page adds rows. refresh drags
 * down to reload page 1. pull makes the drag from raw touch events. Tests act through row buttons
 * and dialogs, then confirm the result in another tab after a refresh. The setup method logs in
 * and builds a fresh activity before each test.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.AllOrdersFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.BatchOrderFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.OtherPeopleFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.PendingCommentFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.PendingPaymentFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.RefundFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.fragmentview.ToBeConfirmedFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.MyOrderManagerPayActivity;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGoodsOrderInfoActivityTest {

	/**
	 * Kept so the payment test can pause the list while the pay screen runs and resume it
	 * afterwards.
	 */
	private ActivityController<MyGoodsOrderInfoActivity> controller;
	private MyGoodsOrderInfoActivity a;

	@Before
	public void open() throws Exception {
		TestApp.login(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MyGoodsOrderInfoActivity.class).setup();
		a = controller.get();
	}

	/**
	 * The order must match the tab positions 0 to 6, because tab(i) finds the fragment by TABS[i].
	 */
	private static final Class<?>[] TABS = {AllOrdersFragment.class, PendingPaymentFragment.class, ToBeConfirmedFragment.class,
			RefundFragment.class, PendingCommentFragment.class, OtherPeopleFragment.class, BatchOrderFragment.class};

	/** The order list of tab i once its first page is in. */
	private ListView tab(int i) {
		((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
		// Lets the selected fragment attach and create its view before the search below.
		shadowOf(Looper.getMainLooper()).idle();
		View page = null;
		// If no attached fragment matches, page stays null and the next line throws.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (TABS[i].isInstance(f)) page = f.getView();
		ListView list = (ListView) page.findViewById(R.id.order_list);
		// Waits for at least one row, so tab can only be used on tabs that have orders.
		TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static GoodsOrderResultInfo item(ListView list, int position) {
		return (GoodsOrderResultInfo) list.getAdapter().getItem(position);
	}

	/** The order among the loaded rows, or null. */
	private static GoodsOrderResultInfo find(ListView list, String orderNo) {
		// Looks only at rows already loaded and never pulls; the tests use it to poll after an
		// action.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (item(list, i).getOrderNo().equals(orderNo)) return item(list, i);
		return null;
	}

	/** The row of the order, loading further pages while it is not there; -1 when no page holds it. */
	private static int row(ListView list, String orderNo) {
		// Example: 10 rows loaded and the order absent, so pull up and idle for up to 2 s of real
		// time; if the count is still 10, no page holds it and -1 is returned. Otherwise the new
		// rows are scanned again.
		while (true) {
			int n = list.getAdapter().getCount();
			for (int i = 0; i < n; i++) if (item(list, i).getOrderNo().equals(orderNo)) return i;
			pull(list, -600);
			long end = System.currentTimeMillis() + 2000;
			while (list.getAdapter().getCount() == n && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
			if (list.getAdapter().getCount() == n) return -1;
		}
	}

	/** Pull to refresh: page 1 again. */
	private static void refresh(ListView list) {
		// A downward drag of 600 px asks for page 1 again; the wait then needs at least one row.
		pull(list, 600);
		TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
	}

	/** A finger drag on the list's SpringView from the list's end (up, dy < 0) or top (down), then the app's 1 s delay. */
	private static void pull(ListView list, float dy) {
		SpringView spring = (SpringView) list.getParent();
		// Selecting the last row for an upward drag, or the first for a downward one, puts the
		// list at the edge the SpringView reacts to.
		list.setSelection(dy < 0 ? list.getAdapter().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// An extra scroll of two list heights makes sure the list is at its very end before an
		// upward drag.
		if (dy < 0) list.scrollListBy(list.getHeight() * 2);
		long t = SystemClock.uptimeMillis();
		spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart split dy evenly: for dy = -600, y goes 240, 180 and so on to
			// -300, where the finger lifts at 120 ms.
			spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
		}
		spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		// 1100 ms covers the 1 s delay with 100 ms spare, so the load has started before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	private static View button(ListView list, int position, int id) {
		// A row built afresh with no recycled view, so the button states follow the current item.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static String orderNo(int id) {
		// Same numbering as GoodsOrderShowInfoActivityTest.order: id 4003 gives offset 03 followed
		// by 4003.
		return String.format("G202405%02d%d", id - 4000, id);
	}

	/** The reply of the stand-in's payment notice (a call only tests make). */
	private static String payNotice(String orderNo) throws Exception {
		// No token is sent; the whole reply is returned as text for the caller to check.
		try (Scanner s = new Scanner(new URL("http://www.orders.example:8089/api/Pay/TestPayNotify?orderNo=" + orderNo)
				.openStream(), "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	@Test
	public void listsMyOrdersByTabAndPage() {
		assertEquals("订单管理", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
		ListView all = tab(0);
		// A page holds 10 orders; the upward drag below must bring more.
		assertEquals(10, all.getAdapter().getCount());
		View card = all.getAdapter().getView(0, null, all);
		assertTrue(((TextView) card.findViewById(R.id.tv_order_no)).getText().toString().startsWith("订单号："));
		pull(all, -600);
		TestApp.waitFor(() -> all.getAdapter().getCount() > 10);
		int done = row(all, orderNo(4011));
		ListView goods = (ListView) all.getAdapter().getView(done, null, all).findViewById(R.id.goods_list);
		// The finished order 4011 shows the view-comment button on its first line and the gift
		// mark on its second.
		assertEquals(View.VISIBLE, goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_look_pl).getVisibility());
		assertEquals(View.VISIBLE, goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_zheng).getVisibility());
		refresh(all);
		// Refreshing replaces the rows with page 1 alone, back to 10.
		assertEquals(10, all.getAdapter().getCount());

		ListView pay = tab(1);
		// The unpaid tab holds only orders whose PayMentStatus is "1".
		for (int i = 0; i < pay.getAdapter().getCount(); i++) assertEquals("1", item(pay, i).getPayMentStatus());
		assertEquals(View.VISIBLE, button(pay, row(pay, orderNo(4002)), R.id.tv_pay).getVisibility());
		ListView refund = tab(3);
		assertTrue(row(refund, orderNo(4008)) >= 0);
		ListView agency = tab(5);
		int other = row(agency, orderNo(4014));
		// On the other-people tab none of pay, postpone, cancel or delete is offered.
		for (int id : new int[] {R.id.tv_pay, R.id.tv_delay, R.id.tv_quxiao, R.id.tv_delete}) {
			assertEquals(View.GONE, button(agency, other, id).getVisibility());
		}
		ListView batch = tab(6);
		assertEquals(View.VISIBLE, button(batch, row(batch, orderNo(4013)), R.id.tv_delay).getVisibility());
		// Order 4001 belongs to no batch, so every page of the batch tab is scanned and -1 comes
		// back.
		assertEquals(-1, row(batch, orderNo(4001)));
	}

	@Test
	public void cancelsAnOrderWithAReason() {
		ListView confirm = tab(2);
		button(confirm, row(confirm, orderNo(4003)), R.id.tv_quxiao).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("取消订单", ((TextView) d.findViewById(R.id.title)).getText().toString());
		((EditText) d.findViewById(R.id.edit_content)).setText("买错了");
		d.findViewById(R.id.dialog_ok).performClick();
		// The count check avoids passing while the list is empty during its reload.
		TestApp.waitFor(() -> confirm.getAdapter().getCount() > 0 && find(confirm, orderNo(4003)) == null);

		ListView all = tab(0);
		// The all tab kept its earlier rows, so it is refreshed before the cancelled state is
		// read.
		refresh(all);
		int r = row(all, orderNo(4003));
		assertEquals("已取消", item(all, r).getOrderStatus());
		// A cancelled order loses cancel and offers delete instead.
		assertEquals(View.GONE, button(all, r, R.id.tv_quxiao).getVisibility());
		assertEquals(View.VISIBLE, button(all, r, R.id.tv_delete).getVisibility());
	}

	@Test
	public void refusesAnEmptyCancelReason() {
		ListView confirm = tab(2);
		button(confirm, row(confirm, orderNo(4004)), R.id.tv_quxiao).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_content)).setText("   ");
		d.findViewById(R.id.dialog_ok).performClick();
		// A reason of spaces only is refused with a toast, yet the dialog is closed anyway.
		assertEquals("请填写订单取消原因!", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		refresh(confirm);
		// After a refresh the order is still waiting for confirmation, so nothing was sent.
		assertEquals("待确认", item(confirm, row(confirm, orderNo(4004))).getOrderStatus());
	}

	@Test
	public void deletesAFinishedOrder() {
		ListView all = tab(0);
		button(all, row(all, orderNo(4009)), R.id.tv_delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("删除订单", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.dialog_ok).performClick();
		TestApp.waitFor(() -> all.getAdapter().getCount() > 0 && find(all, orderNo(4009)) == null);
		// After the delete, no page holds the order.
		assertEquals(-1, row(all, orderNo(4009)));
	}

	@Test
	public void postponesABatchOrder() {
		ListView batch = tab(6);
		button(batch, row(batch, orderNo(4012)), R.id.tv_delay).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog offers a new date; after OK the row's MaxOrderDate becomes the day after it.
		assertEquals("是否确认延期到:2024-06-04", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.dialog_ok).performClick();
		TestApp.waitFor(() -> find(batch, orderNo(4012)) != null && "2024-06-05".equals(find(batch, orderNo(4012)).getMaxOrderDate()));
	}

	@Test
	public void paysAnOrderAndTheListShowsItPaid() throws Exception {
		ListView pay = tab(1);
		// The pay button starts MyOrderManagerPayActivity; that intent is then used to build the
		// pay screen by hand.
		button(pay, row(pay, orderNo(4001)), R.id.tv_pay).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrderManagerPayActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();

		MyOrderManagerPayActivity p = Robolectric.buildActivity(MyOrderManagerPayActivity.class, intent).setup().get();
		assertEquals(orderNo(4001), ((TextView) p.findViewById(R.id.tv_pay_order_no)).getText().toString());
		// The pay screen shows the order's amount due, 57.90, and online payment.
		assertEquals("¥57.90", ((TextView) p.findViewById(R.id.tv_pay_money)).getText().toString());
		assertEquals("在线支付", ((TextView) p.findViewById(R.id.tv_pay_type)).getText().toString());
		p.findViewById(R.id.relative_pay).performClick();
		// The success button exists only in the dialog shown once payment has started, so the wait
		// checks for it as well as for a dialog.
		TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess) != null);
		// The server is told the order is paid and answers with a success text; only then is the
		// success button pressed.
		assertTrue(payNotice(orderNo(4001)).contains("支付成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_sucess).performClick();
		TestApp.waitFor(p::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// Resuming the list reloads the unpaid tab, which should no longer hold 4001.
		controller.resume();
		TestApp.waitFor(() -> pay.getAdapter().getCount() > 0 && find(pay, orderNo(4001)) == null);
		ListView all = tab(0);
		refresh(all);
		int r = row(all, orderNo(4001));
		// A paid order moves on to awaiting confirmation and no longer offers pay.
		assertEquals("待确认", item(all, r).getOrderStatus());
		assertEquals(View.GONE, button(all, r, R.id.tv_pay).getVisibility());
	}
}

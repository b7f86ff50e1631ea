/*
 * Drives the service order screen under Robolectric, opening it the way the Me tab does, switching
 * among its five status tabs and checking each tab's cards against orders seeded on the test
 * server. The cancel and delete tests change rows in the server's orders table in place through
 * serverRows, and every change is undone in a finally block so the seeded data other tests count
 * on stays as it was. open, tab and row are package-visible because the detail screen test reuses
 * them. tab finds a tab's fragment by its simple class name in TABS, so TABS must follow the tab
 * order on screen.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.mainfragment.MeGoFragment;
import com.weldator.dslyinhepension.secondview.goodsorderview.model.GoodsOrderResultInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrderMainActivityTest {

    /**
     * Entry i is the simple class name of the fragment that tab i shows; renaming a fragment class
     * or reordering the tabs makes tab() fail with "no tab i".
     */
    private static final String[] TABS = {"AllServiceOrdersFragment", "ServiceToBeConfirmedFragment",
            "ServiceConfirmedOrderFragment", "ServiceHaveBeenCancelledFragment", "ServiceUndeterminedFragment"};

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen is opened with a logged-in session.
        TestApp.login(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsMyServiceOrdersInFiveTabs() {
        ServiceOrderMainActivity a = open();
        assertEquals("服务订单管理", ((TextView) a.findViewById(R.id.page_title)).getText().toString());
        ListView all = tab(a, 0);
        // The list fills asynchronously, so the test waits for the order's row before it reads any
        // card.
        TestApp.waitFor(() -> row(all, "S202405086001") >= 0);
        // The card is inflated from the adapter, not taken from the laid-out children, so it can
        // be read even when the row is off screen.
        View waiting = card(all, "S202405086001");
        assertEquals("银鹤社区服务中心", text(waiting, R.id.tv_shop_name));
        assertEquals("待确认", text(waiting, R.id.tv_order_type));
        assertEquals("订单号：S202405086001", text(waiting, R.id.tv_order_no));
        assertEquals("合计:30.00", text(waiting, R.id.tv_order_money));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_quxiao).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_delete).getVisibility());
        // The order that tab 4 lists is absent from the all-orders tab.
        assertEquals(-1, row(all, "S202405086005"));

        ListView confirm = tab(a, 1);
        TestApp.waitFor(() -> row(confirm, "S202405086001") >= 0);
        // Every row in tab 1 carries status "1", the same value the cancel test filters on to find
        // waiting orders.
        for (int i = 0; i < confirm.getAdapter().getCount(); i++) assertEquals("1", item(confirm, i).getStatus());

        ListView send = tab(a, 2);
        // Tab 2 holds exactly two orders: ...003 offers delete and ...002 does not.
        TestApp.waitFor(() -> send.getAdapter().getCount() == 2);
        View done = card(send, "S202405086003");
        assertEquals(View.GONE, done.findViewById(R.id.tv_quxiao).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, card(send, "S202405086002").findViewById(R.id.tv_delete).getVisibility());

        ListView closed = tab(a, 3);
        TestApp.waitFor(() -> row(closed, "S202405086004") >= 0);
        assertEquals(View.VISIBLE, card(closed, "S202405086004").findViewById(R.id.tv_delete).getVisibility());

        ListView agency = tab(a, 4);
        // Tab 4 holds one order, and it offers neither cancel nor delete.
        TestApp.waitFor(() -> agency.getAdapter().getCount() == 1);
        View booked = card(agency, "S202405086005");
        assertEquals(View.GONE, booked.findViewById(R.id.tv_quxiao).getVisibility());
        assertEquals(View.GONE, booked.findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void cancelsTheLastWaitingOrderWithAReasonButNotWithout() throws Exception {
        List<Map<String, Object>> orders = serverRows("orders");
        List<Map<String, Object>> hidden = new ArrayList<>();
        // Collects user 1's waiting service orders that are not deleted (UserId, IsService and
        // Status "1", IsDelete "0"), so they can be hidden and the test's own order is the only
        // one in tab 1.
        for (Map<String, Object> o : orders) {
            if ("1".equals(o.get("UserId")) && "1".equals(o.get("IsService")) && "1".equals(o.get("Status")) && "0".equals(o.get("IsDelete"))) {
                hidden.add(o);
            }
        }
        // With id 6901, order() gives the order number S202405106901, which is the card tapped
        // below.
        Map<String, Object> mine = order("6901", "1", "待确认");
        try {
            for (Map<String, Object> o : hidden) o.put("IsDelete", "1");
            orders.add(mine);
            ServiceOrderMainActivity a = open();
            ListView confirm = tab(a, 1);
            // Exactly one row proves the hiding worked and only the added order is waiting.
            TestApp.waitFor(() -> confirm.getAdapter().getCount() == 1);

            card(confirm, "S202405106901").findViewById(R.id.tv_quxiao).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("取消订单", text(ask.findViewById(R.id.title)));
            ((EditText) ask.findViewById(R.id.edit_content)).setText("   ");
            ask.findViewById(R.id.dialog_ok).performClick();
            assertEquals("请填写订单取消原因!", ShadowToast.getTextOfLatestToast());
            assertEquals("1", mine.get("Status"));

            card(confirm, "S202405106901").findViewById(R.id.tv_quxiao).performClick();
            ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.edit_content)).setText("家里有事 改天再约");
            ask.findViewById(R.id.dialog_ok).performClick();
            // the tab reloads empty: no row is left behind to tap
            TestApp.waitFor(() -> "4".equals(mine.get("Status")) && confirm.getCount() == 0);
            // Idling the main looper for a short while lets the list lay itself out again, so the
            // child count matches the empty adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(0, confirm.getChildCount());
            // The reason is stored unchanged, inner space included.
            assertEquals("家里有事 改天再约", mine.get("CancelDesc"));
        } finally {
            // Removes the added order and gives the hidden orders back IsDelete "0", even when an
            // assertion failed.
            orders.remove(mine);
            for (Map<String, Object> o : hidden) o.put("IsDelete", "0");
        }
    }

    @Test
    public void deletesACancelledOrder() throws Exception {
        List<Map<String, Object>> orders = serverRows("orders");
        // Status "4" places the new order in tab 3, beside the seeded order ...004.
        Map<String, Object> mine = order("6902", "4", "已取消");
        try {
            orders.add(mine);
            ServiceOrderMainActivity a = open();
            ListView closed = tab(a, 3);
            TestApp.waitFor(() -> row(closed, "S202405106902") >= 0);
            card(closed, "S202405106902").findViewById(R.id.tv_delete).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("删除订单", text(ask.findViewById(R.id.message)));
            ask.findViewById(R.id.dialog_ok).performClick();
            // the tab reloads without it
            TestApp.waitFor(() -> row(closed, "S202405106902") < 0 && row(closed, "S202405086004") >= 0);
            // The server keeps the row and marks it IsDelete "1".
            assertEquals("1", mine.get("IsDelete"));
        } finally {
            orders.remove(mine);
        }
    }

    /** The screen as the 服务订单 row of the Me tab starts it, beside the web version's page. */
    static ServiceOrderMainActivity open() {
        // A bare FragmentActivity hosts MeGoFragment so that the service-order row can be tapped
        // as it is on the Me tab.
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeGoFragment.instance()).commitNow();
        me.findViewById(R.id.linear_serviceorder).performClick();
        // The tap starts two activities. getNextStartedActivity hands them out in order, so the
        // ACTION_VIEW intent must be read before the intent for the native screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(me).getNextStartedActivity().getAction());
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(ServiceOrderMainActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built with the captured intent, so it gets the same extras the Me tab
        // sends.
        return Robolectric.buildActivity(ServiceOrderMainActivity.class, next).setup().get();
    }

    /** The order list of tab i. */
    static ListView tab(ServiceOrderMainActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        // Idling runs the pending work of the tab selection before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(TABS[i])) return (ListView) f.getView().findViewById(R.id.order_list);
        }
        throw new AssertionError("no tab " + i);
    }

    static GoodsOrderResultInfo item(ListView list, int position) {
        // The rows of the service order lists are GoodsOrderResultInfo objects.
        return (GoodsOrderResultInfo) list.getAdapter().getItem(position);
    }

    static int row(ListView list, String orderNo) {
        // Returns the first matching position, or -1 when the order is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (item(list, i).getOrderNo().equals(orderNo)) return i;
        return -1;
    }

    private static View card(ListView list, String orderNo) {
        // Callers wait for the row first, because a missing order gives position -1.
        return list.getAdapter().getView(row(list, orderNo), null, list);
    }

    /** A service order of user 1 made for this test (a copy of the seeded one with this id, in another state). */
    private static Map<String, Object> order(String id, String status, String statusText) throws Exception {
        Map<String, Object> seeded = null;
        // Copies the seeded row with Id 6001, so the new order has every field the app reads. If
        // that row is missing, seeded stays null and the LinkedHashMap copy throws
        // NullPointerException.
        for (Map<String, Object> o : serverRows("orders")) if ("6001".equals(o.get("Id"))) seeded = o;
        Map<String, Object> o = new LinkedHashMap<>(seeded);
        o.put("Id", id);
        // Both OrderNo and OrderNO are set, so the copy keeps the seeded order number under
        // neither key.
        o.put("OrderNo", "S20240510" + id);
        o.put("OrderNO", "S20240510" + id);
        o.put("Status", status);
        o.put("OrderStatus", statusText);
        // IsDelete "0" keeps the copy visible even if the seeded row had been marked deleted.
        o.put("IsDelete", "0");
        o.put("OrderDate", "2024-05-10 08:00:00");
        return o;
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Loading the server class by name through the system class loader reaches the same static
        // store the server uses. The tests edit the returned maps in place as the server's data.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

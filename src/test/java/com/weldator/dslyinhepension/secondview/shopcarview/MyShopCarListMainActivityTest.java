/*
 * Robolectric tests that drive the cart screen against a local HTTP server, reading and replacing
 * that server's routes and in-memory rows. Each test first calls cart, which logs in, clears user
 * 1's cart rows and posts new lines. It then opens the activity and waits in loaded until the shop
 * group and its rows have rendered. Taps go through row, which finds a visible child view by its
 * title, and totals are read from the total text view. Each route swapped for a failing one is put
 * back in a finally block, because the route map outlives the test.
 */
package com.weldator.dslyinhepension.secondview.shopcarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.shopcarview.model.UserCarShopInfo;
import com.weldator.dslyinhepension.secondview.shoporderview.MyShopOrderMainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopCarListMainActivityTest {

    @Test
    public void showsTheCartByShopAndChangesQuantitiesAndLines() throws Exception {
        // Two lines, articles 3000 and 3002, each at quantity 1 with no booking dates; both land
        // in one shop group whose starting total is 47.90.
        cart("3000", "1", "", "3002", "1", "");
        MyShopCarListMainActivity activity = open();
        assertEquals("购物车", text(activity.findViewById(R.id.page_title)));
        assertEquals("银鹤便民超市", text(activity.findViewById(R.id.tv_shop_name)));
        // The shop's minimum-order text arrives after the lines render, so it is polled rather
        // than read at once.
        TestApp.waitFor(() -> "(¥20起送)".equals(text(activity.findViewById(R.id.tv_leat_order_money))));
        assertEquals("47.90", total(activity));

        row(activity, "手工挂面").findViewById(R.id.iv_add).performClick();
        // 47.90 becomes 55.90, so one unit of 手工挂面 costs 8.00. The server row is checked as well,
        // so the new quantity must have been synced and not only drawn.
        TestApp.waitFor(() -> "55.90".equals(total(activity)));
        assertEquals("2", serverLine("3002").get("Quantity"));
        // Beyond the stock of 2 the server refuses: the row and the total keep its quantity.
        row(activity, "手工挂面").findViewById(R.id.iv_add).performClick();
        TestApp.waitFor(() -> "购买数量超出库存数量!".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> "2".equals(text(row(activity, "手工挂面").findViewById(R.id.edit_num))));
        assertEquals("55.90", total(activity));
        // Quantity 1 is the least: the minus is refused on the screen.
        row(activity, "东北有机大米5kg").findViewById(R.id.iv_sub).performClick();
        assertEquals("商品最少购买数量!", ShadowToast.getTextOfLatestToast());
        // Unselecting the 手工挂面 line removes its 2 × 8.00 from 55.90, leaving the rice line's
        // 39.90. The assert runs straight after the click, so the total is recomputed without
        // waiting on the server.
        row(activity, "手工挂面").findViewById(R.id.iv_child_select).performClick();
        assertEquals("39.90", total(activity));
        // The quantity sync breaks down.
        Map<String, Object> routes = TestApp.serverRoutes();
        // The original route is kept so the finally block can restore it for the rest of the test.
        Object sync = routes.get("/api/order/modiyfgoodnum");
        routes.put("/api/order/modiyfgoodnum", TestApp.failingRoute());
        try {
            row(activity, "手工挂面").findViewById(R.id.iv_add).performClick();
            TestApp.waitFor(() -> "购物车商品同步失败!".equals(ShadowToast.getTextOfLatestToast()));
            // After the failed sync the row must fall back to 2 rather than keep the optimistic 3.
            TestApp.waitFor(() -> "2".equals(text(row(activity, "手工挂面").findViewById(R.id.edit_num))));
        } finally {
            routes.put("/api/order/modiyfgoodnum", sync);
        }

        row(activity, "手工挂面").findViewById(R.id.relative_delete).performClick();
        TestApp.waitFor(() -> "删除成功".equals(dialogMessage()));
        // The last line goes: the total goes with it.
        row(activity, "东北有机大米5kg").findViewById(R.id.relative_delete).performClick();
        // The server's rows are checked first, so the screen total and group count are only
        // checked once the delete has really emptied user 1's cart.
        TestApp.waitFor(() -> serverRows("cart").stream().noneMatch(l -> "1".equals(l.get("AddUserID"))));
        TestApp.waitFor(() -> "0.00".equals(total(activity)));
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.expandable_goods)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void checksOutTheSelectedLinesOnly() throws Exception {
        cart("3000", "1", "", "3002", "1", "");
        // The controller is kept so the same activity can later be taken through pause, stop and
        // restart.
        ActivityController<MyShopCarListMainActivity> controller = Robolectric.buildActivity(MyShopCarListMainActivity.class).setup();
        MyShopCarListMainActivity activity = loaded(controller);
        // With 手工挂面 unselected, only the rice line stays selected for checkout.
        row(activity, "手工挂面").findViewById(R.id.iv_child_select).performClick();
        settle(activity);
        // The order screen starts after the confirm callback, so it is polled instead of read at
        // once.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShopOrderMainActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<UserCarShopInfo> car = (ArrayList<UserCarShopInfo>) next.getSerializableExtra("car");
        assertEquals(1, car.size());
        assertEquals("20", car.get(0).getShopInfo().getLeastOrderMoney());
        assertEquals(1, car.get(0).getShoppingCartList().size());
        assertEquals("东北有机大米5kg", car.get(0).getShoppingCartList().get(0).getTitle());

        // Back from the order screen the cart loads again, with both lines.
        controller.pause().stop().restart().start().resume();
        loaded(controller);
        TestApp.waitFor(() -> "47.90".equals(total(activity)));
        row(activity, "手工挂面").findViewById(R.id.iv_child_select).performClick();
        assertEquals("39.90", total(activity));

        // Back again while the cart can't be had: no line of the old cart is left to tap.
        Map<String, Object> routes = TestApp.serverRoutes();
        Object lines = routes.get("/api/order/getallshopcart");
        routes.put("/api/order/getallshopcart", TestApp.failingRoute());
        try {
            // The reload now fails, so a toast appears, and the old rows must be cleared rather
            // than left tappable.
            controller.pause().stop().restart().start().resume();
            TestApp.waitFor(() -> "购物车无商品信息!".equals(ShadowToast.getTextOfLatestToast()));
            ViewGroup list = activity.findViewById(R.id.expandable_goods);
            // find, not row, because row waits for the title to appear and would never return
            // here.
            TestApp.waitFor(() -> find(list, "东北有机大米5kg") == null);
        } finally {
            routes.put("/api/order/getallshopcart", lines);
        }
    }

    @Test
    public void refusesEmptyPastAndTooSmallCheckouts() throws Exception {
        // 3002 has no booking date, while 3001 carries a booking date that has already passed.
        cart("3002", "1", "", "3001", "1", "2020-01-01");
        MyShopCarListMainActivity activity = open();
        // Nothing selected.
        activity.findViewById(R.id.iv_select_all).performClick();
        assertEquals("全选", text(activity.findViewById(R.id.tv_select_all)));
        assertEquals("0.00", total(activity));
        settle(activity);
        TestApp.waitFor(() -> "请选择要结算的商品".equals(ShadowToast.getTextOfLatestToast()));
        // A booking date that has passed.
        activity.findViewById(R.id.iv_select_all).performClick();
        settle(activity);
        // The latest dialog may still be one without a message view, so its presence is checked
        // before its text is read.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && "批量订单中有过时预约订单时间!\n请删除重新预定。".equals(dialogMessage()));
        // Below the shop's minimum order amount.
        row(activity, "鲜牛奶每日配送").findViewById(R.id.iv_child_select).performClick();
        settle(activity);
        TestApp.waitFor(() -> "银鹤便民超市未达到起送价¥20".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
        // The refused checkout leaves the unselected line in the cart.
        row(activity, "鲜牛奶每日配送").findViewById(R.id.iv_child_select).performClick();
        assertEquals("14.50", total(activity));
    }

    private static MyShopCarListMainActivity open() {
        // setup() takes the activity through create, start and resume before loaded waits for the
        // data.
        return loaded(Robolectric.buildActivity(MyShopCarListMainActivity.class).setup());
    }

    /** The cart once its lines and shops have loaded. */
    private static MyShopCarListMainActivity loaded(ActivityController<MyShopCarListMainActivity> controller) {
        ExpandableListView list = controller.get().findViewById(R.id.expandable_goods);
        // Needs a group, more than one attached child (the group header plus at least one line),
        // and the group's shop info. The shop info loads separately from the lines, so an early
        // read of it can be null.
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getChildCount() > 1
                && ((UserCarShopInfo) list.getExpandableListAdapter().getGroup(0)).getShopInfo() != null);
        return controller.get();
    }

    /** Taps settle and says yes. */
    private static void settle(MyShopCarListMainActivity activity) {
        // Asserts the confirm text before pressing OK; callers then wait for whatever the checkout
        // produces.
        activity.findViewById(R.id.relative_jiesuan).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否进行结算!", dialogMessage());
        confirm.findViewById(R.id.dialog_ok).performClick();
    }

    /** The shown cart line whose title is this. */
    private static View row(MyShopCarListMainActivity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.expandable_goods);
        // Waits until the row is attached, then looks it up again, since the lambda cannot hand
        // the view back.
        TestApp.waitFor(() -> find(list, title) != null);
        return find(list, title);
    }

    private static View find(ViewGroup list, String title) {
        // Looks only at child views attached right now, so rows that are scrolled away or
        // collapsed give null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_child_name);
            if (name != null && title.equals(text(name))) return list.getChildAt(i);
        }
        return null;
    }

    private static String total(MyShopCarListMainActivity activity) {
        return text(activity.findViewById(R.id.tv_all_money));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static String dialogMessage() {
        // Reads whichever dialog was shown last, which may be an earlier one still on record.
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.message));
    }

    /** Logs in and fills the user's cart through AddShopCart with (goods id, quantity, booking dates) triples. */
    private static String cart(String... lines) throws Exception {
        // The login token goes into each AddShopCart request's header.
        String token = TestApp.login(RuntimeEnvironment.getApplication()).token;
        // Removes user 1's rows straight from the server's store, so each test starts with only
        // its own lines.
        serverRows("cart").removeIf(l -> "1".equals(l.get("AddUserID")));
        // The arguments must come in triples; a count that is not a multiple of 3 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lines.length; i += 3) {
            // Only the booking dates are URL-encoded; an empty string sends an empty SelMultDate.
            String form = "AddUserID=1&ChannelId=7&GoodsId=0&IsIncrease=1&EndOrderTime=&ArticleId=" + lines[i]
                    + "&Quantity=" + lines[i + 1] + "&SelMultDate=" + URLEncoder.encode(lines[i + 2], "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop-api.example:8089/api/Order/AddShopCart").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("token", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            // Any status other than 200 fails the test. The response body is opened and closed to
            // finish the exchange.
            c.getInputStream().close();
        }
        return token;
    }

    private static Map<String, Object> serverLine(String articleId) throws Exception {
        // Returns user 1's first row for the article, or null if there is none.
        for (Map<String, Object> l : serverRows("cart")) {
            if ("1".equals(l.get("AddUserID")) && articleId.equals(l.get("ArticleId"))) return l;
        }
        return null;
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) {
        try {
            // Loading through the system class loader reaches the same static store the server
            // writes to, not a sandbox copy. Reflection is needed because the classes differ
            // between the two loaders.
            Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
            return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
        } catch (ReflectiveOperationException e) {
            // Wraps reflection failures so they fail the test as an assertion.
            throw new AssertionError(e);
        }
    }
}

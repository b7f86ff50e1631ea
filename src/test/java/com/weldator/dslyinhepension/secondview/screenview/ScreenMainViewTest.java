/*
 * Checks the site search screen. It pages through results, with a pull loading the second page,
 * and opens the right screen for goods, news, shops and the bath. A search with no hits empties
 * the list. A shop-scoped search, selected through the ScreenType and ShopId extras, finds only
 * that shop's goods. One test adds a news row to the server's articles table and removes it in
 * finally.
 */
package com.weldator.dslyinhepension.secondview.screenview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.bathappointment.BathAppointmentActivity;
import com.weldator.dslyinhepension.secondview.displayreleaseview.DSLReadContentActivity;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenMainViewTest {

    @Test
    public void searchesPagesOpensGoodsAndEmptiesOnNoHits() {
        ScreenMainView activity = Robolectric.buildActivity(ScreenMainView.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.screen_list);
        search(activity, "优选");
        // The first page holds 10 of the 12 hits; the loading dialog must also close so the page
        // is complete.
        TestApp.waitFor(() -> list.getCount() == 10 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("站内搜索:搜索关键字优选,共有12条记录。", text(activity.findViewById(R.id.tv_screen_num)));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("商品", text(first.findViewById(R.id.tv_screen_type)));
        assertEquals("优选东北大米5kg", text(first.findViewById(R.id.tv_screen_title)));

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // With the last row selected, a drag from y=800 up to y=10 loads the second page, giving
        // 10 + 2 = 12 rows.
        drag(activity.findViewById(R.id.springview), 800, 10);
        TestApp.waitFor(() -> list.getCount() == 12);

        list.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultGoodInfoActivity.class.getName(), detail.getComponent().getClassName());
        // A goods hit opens DefaultGoodInfoActivity with the goods under "Goods" and its shop
        // under "ShopInfo".
        assertEquals("2000", ((ShopGoodsItemResultInfo) detail.getSerializableExtra("Goods")).getId());
        assertEquals("银鹤便利超市", ((ScreenShopItemResultInfo) detail.getSerializableExtra("ShopInfo")).getOrgName());

        search(activity, "没有这种东西");
        TestApp.waitFor(() -> text(activity.findViewById(R.id.tv_screen_num)).contains("共有0条记录"));
        // A search with no hits clears both the adapter count and, after layout, the laid-out
        // rows.
        assertEquals(0, list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void opensNewsShopsAndTheBathAndSearchesInsideAShop() throws Exception {
        // The row is added with channel_id "6" so that it is found as news; finally removes the
        // same map object, leaving the table as it was.
        List<Map<String, Object>> articles = serverRows("articles");
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("id", "2999");
        news.put("channel_id", "6");
        news.put("title", "生活服务站内测试资讯");
        articles.add(news);
        try {
            ScreenMainView activity = Robolectric.buildActivity(ScreenMainView.class, new Intent()).setup().get();
            ListView list = activity.findViewById(R.id.screen_list);
            search(activity, "站内测试资讯");
            TestApp.waitFor(() -> list.getCount() == 1);
            assertEquals("资讯", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_screen_type)));
            list.performItemClick(null, 0, 0);
            Intent read = shadowOf(activity).getNextStartedActivity();
            assertEquals(DSLReadContentActivity.class.getName(), read.getComponent().getClassName());
            assertEquals("2999", read.getStringExtra("DisplayInfoId"));
            // News opens DSLReadContentActivity with the article id and the detail title.
            assertEquals("详情", read.getStringExtra("Title"));
        } finally {
            articles.remove(news);
        }

        ScreenMainView activity = Robolectric.buildActivity(ScreenMainView.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.screen_list);
        search(activity, "巧手理发");
        TestApp.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent org = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyServiceShopInfoActivity.class.getName(), org.getComponent().getClassName());
        // A service shop hit opens MyServiceShopInfoActivity with the shop under "ShopItem".
        assertEquals("巧手理发室", ((ScreenShopItemResultInfo) org.getSerializableExtra("ShopItem")).getOrgName());

        search(activity, "长者浴室");
        // The previous search also left one row, so the title is checked too, to tell the new
        // result apart from the old one.
        TestApp.waitFor(() -> list.getCount() == 1 && "长者浴室".equals(
                text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_screen_title))));
        list.performItemClick(null, 0, 0);
        assertEquals(BathAppointmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the search of a shop page finds only that shop's goods
        Intent inShop = new Intent().putExtra("ScreenType", "111").putExtra("ShopId", "1");
        // ScreenType "111" with ShopId "1" limits the search to shop 1: "苹果" finds 0 records there
        // and "饼干" finds one.
        ScreenMainView shopSearch = Robolectric.buildActivity(ScreenMainView.class, inShop).setup().get();
        ListView found = shopSearch.findViewById(R.id.screen_list);
        search(shopSearch, "苹果");
        TestApp.waitFor(() -> text(shopSearch.findViewById(R.id.tv_screen_num)).contains("共有0条记录"));
        search(shopSearch, "饼干");
        TestApp.waitFor(() -> found.getCount() == 1);
        assertEquals("无糖饼干", text(found.getAdapter().getView(0, null, found).findViewById(R.id.tv_screen_title)));
    }

    private static void search(ScreenMainView activity, String key) {
        ((EditText) activity.findViewById(R.id.edit_search_str)).setText(key);
        activity.findViewById(R.id.tv_search).performClick();
    }

    /** A finger moving from y=from to y=to, then the second the screen waits before it reloads. */
    private static void drag(SpringView springView, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // The sequence is DOWN at from, a MOVE to the midpoint, a MOVE to to and an UP, all
        // stamped with the same time; e.g. 800 to 10 passes through 405.
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] m : moves) springView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        // Moves the main looper clock a second ahead so that the reload posted after the release
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // StubServer is loaded by name, and store and rows are reached by reflection; the list
        // returned is the table itself, so rows added here are visible to searches.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

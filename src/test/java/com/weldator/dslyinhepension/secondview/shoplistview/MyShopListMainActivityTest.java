/*
 * Robolectric tests for the shop list screen, which is opened with a category id and title as
 * extras. They check the slide pager, the filter grid, the shop rows and the activity each kind of
 * row starts. They also page and refresh the list by dragging the spring view, while editing the
 * server's shop rows in place. Two further cases cover a category with no slides and a failing
 * slide route. Every edit to server rows or routes is undone in a finally block.
 */
package com.weldator.dslyinhepension.secondview.shoplistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.ShowUrlWebActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview.MyServiceShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.MyShopInfoThreeViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyShopListMainActivityTest {

    @Test
    public void listsTheCategoryFiltersItAndOpensEachKindOfShop() {
        // Category 111 lists 5 shops, 2 slides and 4 filter cells, and the first cell reads 全 部.
        MyShopListMainActivity activity = open("111", "配送服务");
        ListView shops = activity.findViewById(R.id.list_shop);
        TestApp.waitFor(() -> shops.getCount() == 5);
        assertEquals("配送服务", text(activity.findViewById(R.id.page_title)));
        ViewPager slides = activity.findViewById(R.id.top_page);
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals("银鹤便利超市", text(activity.findViewById(R.id.tv_top_title)));
        GridView filters = activity.findViewById(R.id.gridview_screen);
        assertEquals(4, filters.getCount());
        assertEquals("全 部", text(filters.getAdapter().getView(0, null, filters).findViewById(R.id.tv_screen_title)));
        View first = shops.getAdapter().getView(0, null, shops);
        assertEquals("银鹤便利超市", text(first.findViewById(R.id.tv_shop_name)));
        // The minimum-order field puts the shop's minimum and its free-delivery amount together in
        // one text.
        assertEquals("20 免配送金额￥50", text(first.findViewById(R.id.tv_shop_least_money)));

        // Row 0 is a goods shop. It opens the shop page with the category id and the clicked
        // item's id 1.
        shops.performItemClick(null, 0, 0);
        Intent goodsShop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShopInfoThreeViewActivity.class.getName(), goodsShop.getComponent().getClassName());
        assertEquals("111", goodsShop.getStringExtra("ShopType"));
        assertEquals("1", ((ScreenShopItemResultInfo) goodsShop.getSerializableExtra("ShopItem")).getId());
        // Row 3 opens the web page activity with its link. Row 4 opens the same kind of page and
        // also sets a title.
        shops.performItemClick(null, 3, 3);
        Intent netShop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowUrlWebActivity.class.getName(), netShop.getComponent().getClassName());
        assertEquals("http://www.pension-service.example/netshop/index.html", netShop.getStringExtra("Url"));
        shops.performItemClick(null, 4, 4);
        Intent outerShop = shadowOf(activity).getNextStartedActivity();
        assertEquals("外部合作餐厅", outerShop.getStringExtra("UrlTitle"));
        assertEquals("http://www.pension-service.example/outer/restaurant.html", outerShop.getStringExtra("Url"));

        // Filter cell 2 narrows the list to the single shop it covers.
        filters.performItemClick(null, 2, 2);
        TestApp.waitFor(() -> shops.getCount() == 1);
        assertEquals("鲜果蔬菜店", text(shops.getAdapter().getView(0, null, shops).findViewById(R.id.tv_shop_name)));

        // Cell 0 opens a popup of 4 categories instead of filtering. Picking index 3 switches to
        // 餐饮外卖, which cell 0 then shows, and its 2 shops.
        filters.performItemClick(null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView all = popup.getContentView().findViewById(R.id.list_shop_type);
        assertEquals(4, all.getCount());
        all.performItemClick(null, 3, 3);
        TestApp.waitFor(() -> shops.getCount() == 2);
        assertEquals("餐饮外卖", text(filters.getAdapter().getView(0, null, filters).findViewById(R.id.tv_screen_title)));
        assertEquals("社区老年食堂", text(shops.getAdapter().getView(0, null, shops).findViewById(R.id.tv_shop_name)));
    }

    @Test
    public void pagesRefreshesAndEmptiesWhenTheCategoryLosesItsShops() throws Exception {
        // The rows list is the server's live list, so anything added or changed here is served at
        // once.
        List<Map<String, Object>> rows = serverRows("shops");
        Map<String, Object> nursing = null;
        // Shop ID 7 is the template; if it were absent, copying null would throw
        // NullPointerException.
        for (Map<String, Object> shop : rows) if ("7".equals(shop.get("ID"))) nursing = shop;
        List<Map<String, Object>> added = new ArrayList<>();
        // Ten copies, IDs 901 to 910, each with its own name so they can be told apart and hidden
        // later.
        for (int i = 901; i <= 910; i++) {
            Map<String, Object> shop = new LinkedHashMap<>(nursing);
            shop.put("ID", String.valueOf(i));
            shop.put("OrgName", "护理分站" + i);
            added.add(shop);
        }
        rows.addAll(added);
        List<Map<String, Object>> hidden = new ArrayList<>();
        try {
            MyShopListMainActivity activity = open("108", "健康养护");
            ListView shops = activity.findViewById(R.id.list_shop);
            // The first page shows 10 of the category's 13 shops; the other 3 come with the next
            // page.
            TestApp.waitFor(() -> shops.getCount() == 10);
            ScrollView scroll = activity.findViewById(R.id.scrollview);
            // Scrolling to the bottom makes the upward drag a load-more rather than a refresh.
            scroll.scrollTo(0, 100000);
            TestApp.drag(activity.findViewById(R.id.springview), 800, 10);
            TestApp.waitFor(() -> shops.getCount() == 13);

            // every shop of the category leaves; a refresh must not keep the old rows
            for (Map<String, Object> shop : rows) {
                if (shop.get("OrgName").toString().startsWith("护理分站") || "康乐康复中心".equals(shop.get("OrgName"))
                        || "仁爱上门护理站".equals(shop.get("OrgName")) || "康宁大药房".equals(shop.get("OrgName"))) {
                    hidden.add(shop);
                }
            }
            // IsShow "0" hides every shop of category 108 from the server's answer, both the
            // copies and the three existing ones.
            for (Map<String, Object> shop : hidden) shop.put("IsShow", "0");
            scroll.scrollTo(0, 0);
            // Scrolled back to the top, a downward drag is a pull-to-refresh, which must replace
            // the 13 rows with none.
            TestApp.drag(activity.findViewById(R.id.springview), 10, 800);
            TestApp.waitFor(() -> shops.getCount() == 0);
            // Idling the main looper lets the emptied adapter lay out, so no child views may
            // remain.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, shops.getChildCount());
        } finally {
            // Shows the hidden shops again and drops the copies, so later tests see the original
            // table.
            for (Map<String, Object> shop : hidden) shop.put("IsShow", "1");
            rows.removeAll(added);
        }
    }

    @Test
    public void aCategoryWithoutSlidesStillListsItsProviders() {
        // 亲情服务 comes from the public-service tab; there are no recommended-shop slides for it
        MyShopListMainActivity activity = open("112", "亲情服务");
        ListView shops = activity.findViewById(R.id.list_shop);
        // Category 112 has 2 providers and 2 filter cells, with no slide data.
        TestApp.waitFor(() -> shops.getCount() == 2);
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridview_screen)).getCount());
        // Row 1 is a service provider, so it opens the provider page and not the goods shop page.
        shops.performItemClick(null, 1, 1);
        Intent provider = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyServiceShopInfoActivity.class.getName(), provider.getComponent().getClassName());
        assertEquals("112", provider.getStringExtra("ShopType"));
        assertEquals("暖心亲情服务社", ((ScreenShopItemResultInfo) provider.getSerializableExtra("ShopItem")).getOrgName());
    }

    @Test
    public void stillListsTheShopsWhenTheSlidesCannotBeHad() throws Exception {
        Map<String, Object> routes = TestApp.serverRoutes();
        // With the slide route failing, the shop list must still fill and only a toast reports the
        // missing slides.
        Object slides = routes.get("/api/guide/getlifeservicechildslide");
        routes.put("/api/guide/getlifeservicechildslide", TestApp.failingRoute());
        try {
            MyShopListMainActivity activity = open("111", "配送服务");
            ListView shops = activity.findViewById(R.id.list_shop);
            TestApp.waitFor(() -> shops.getCount() == 5);
            assertEquals("无推荐商家!", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/api/guide/getlifeservicechildslide", slides);
        }
    }

    private static MyShopListMainActivity open(String typeId, String title) {
        // The screen reads its category from the TypeId and TypeTitle extras.
        Intent intent = new Intent().putExtra("TypeId", typeId).putExtra("TypeTitle", title);
        return Robolectric.buildActivity(MyShopListMainActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Goes through the system class loader to reach the server's own static store; reflection
        // errors propagate as checked exceptions.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

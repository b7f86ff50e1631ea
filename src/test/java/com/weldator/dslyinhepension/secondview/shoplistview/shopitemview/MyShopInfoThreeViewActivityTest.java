/*
 * Opens a goods shop's page with the first row of the shop list and checks its two linked lists.
 * The left column lists categories, and the right list holds goods grouped by category under a
 * shop header. open() waits until all goods rows have arrived and the latest dialog is closed, so
 * each test starts from a settled page. The first test inspects rows and the intents that clicks
 * start. The second checks that adding to the cart first asks for a login, then raises the cart
 * count and total.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.shopitemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.screenview.ScreenMainView;
import com.weldator.dslyinhepension.secondview.shopcarview.MyShopCarListMainActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyShopInfoThreeViewActivityTest {

    @Test
    public void showsTheShopItsCategoriesAndAllItsGoods() throws Exception {
        MyShopInfoThreeViewActivity activity = open();
        ListView goods = activity.findViewById(R.id.list_goods);
        ListView left = activity.findViewById(R.id.child_list_left);
        assertEquals("银鹤便利超市", text(activity, R.id.page_title));
        // the blank row beside the shop header, then one row per category
        assertEquals(4, left.getCount());
        assertEquals("日用百货", text(left.getAdapter().getView(2, null, left), R.id.tv_goods_type));

        View header = goods.getAdapter().getView(0, null, goods);
        assertEquals("地址:西城区大栅栏西街10号", text(header, R.id.tv_shop_address));
        assertEquals("营业时间:08:00-21:00", text(header, R.id.tv_shop_service_time));
        View first = goods.getAdapter().getView(1, null, goods);
        assertEquals("粮油副食", text(first, R.id.tv_goods_type));
        assertEquals("优选东北大米5kg", text(first, R.id.goods_title));
        assertEquals("¥39.90", text(first, R.id.goods_poice));
        // twelve goods of the first category came in two pages
        View twelfth = goods.getAdapter().getView(12, null, goods);
        assertEquals("优选白砂糖1kg", text(twelfth, R.id.goods_title));
        assertEquals(View.GONE, twelfth.findViewById(R.id.linear_good_type).getVisibility());
        View soldOut = goods.getAdapter().getView(14, null, goods);
        assertEquals("老花镜", text(soldOut, R.id.goods_title));
        // A good with no stock disables its add button and shows the is_have_goods marker instead.
        assertFalse(soldOut.findViewById(R.id.add_goods_num).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.is_have_goods).getVisibility());
        View multi = goods.getAdapter().getView(15, null, goods);
        // This good's add button is hidden altogether, not just disabled.
        assertEquals(View.GONE, multi.findViewById(R.id.add_goods_num).getVisibility());

        // Clicking left row 2, the second category, scrolls the goods list to row 13. That row is
        // the category's first good, after the header at row 0 and the twelve goods of the first
        // category in rows 1 to 12.
        left.performItemClick(null, 2, 2);
        TestApp.waitFor(() -> goods.getFirstVisiblePosition() == 13);

        // The click goes to the inner row layout, and its listener starts the detail page with
        // both the good and the shop.
        first.findViewById(R.id.linear_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultGoodInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2000", ((ShopGoodsItemResultInfo) detail.getSerializableExtra("Goods")).getId());
        assertEquals("1", ((ScreenShopItemResultInfo) detail.getSerializableExtra("ShopInfo")).getId());

        header.findViewById(R.id.linear_shop_more).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());

        activity.findViewById(R.id.image_search_right).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenMainView.class.getName(), search.getComponent().getClassName());
        // The search page receives the same shop type the page was opened with, plus this shop's
        // id.
        assertEquals("111", search.getStringExtra("ScreenType"));
        assertEquals("1", search.getStringExtra("ShopId"));
    }

    @Test
    public void addingNeedsALoginThenRaisesTheCartTotal() throws Exception {
        MyShopInfoThreeViewActivity activity = open();
        ListView goods = activity.findViewById(R.id.list_goods);
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.add_goods_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("添加商品需要用户登录!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The cart bar stays hidden while no user is logged in.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_solid_num).getVisibility());

        TestApp.login(RuntimeEnvironment.getApplication());
        // A fresh page is opened after login instead of reusing the old one, so it is built with
        // the login in place.
        activity = open();
        // activity is reassigned above, so the lambdas cannot capture it; shopPage is an
        // effectively final copy for the waits.
        MyShopInfoThreeViewActivity shopPage = activity;
        TestApp.waitFor(() -> shopPage.findViewById(R.id.relative_solid_num).getVisibility() == View.VISIBLE);
        int count = Integer.parseInt(text(activity, R.id.tv_num));
        // The total is parsed after its fixed prefix. BigDecimal keeps the cents exact, so a total
        // of 12.50 plus the 39.90 good compares as 52.40 with no floating-point rounding.
        BigDecimal money = new BigDecimal(text(activity, R.id.tv_price_all).substring("共:¥ ".length()));

        ListView list = activity.findViewById(R.id.list_goods);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_goods_num).performClick();
        // Waiting on the count, which the page updates after the add, keeps the total from being
        // read too early.
        TestApp.waitFor(() -> text(shopPage, R.id.tv_num).equals(String.valueOf(count + 1)));
        assertEquals("共:¥ " + money.add(new BigDecimal("39.90")), text(activity, R.id.tv_price_all));

        activity.findViewById(R.id.tv_buy).performClick();
        assertEquals(MyShopCarListMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The shop page opened from the shop list of 配送服务, with the row the list got. */
    private static MyShopInfoThreeViewActivity open() throws Exception {
        String json = get("http://www.shop-api.example:8089/api/Shop/GetShopByClassList?pageIndex=1&classlist=,111,120,");
        ScreenShopItemResultInfo shop = JsonUitl.stringToObject(json, ScreenShopItemInfo.class).getResult().get(0);
        Intent intent = new Intent().putExtra("ShopType", "111").putExtra("ShopItem", shop);
        MyShopInfoThreeViewActivity activity = Robolectric.buildActivity(MyShopInfoThreeViewActivity.class, intent).setup().get();
        ListView goods = activity.findViewById(R.id.list_goods);
        // 18 rows are the header plus 17 goods across all categories. getLatestDialog must already
        // return a dialog here, because the check calls isShowing on it.
        TestApp.waitFor(() -> goods.getCount() == 18 && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String body = s.next();
            // Drops the outer quote characters and every backslash, as
            // MyServiceShopInfoActivityTest.get does, leaving plain JSON.
            return body.substring(1, body.length() - 1).replaceAll("\\\\", "");
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

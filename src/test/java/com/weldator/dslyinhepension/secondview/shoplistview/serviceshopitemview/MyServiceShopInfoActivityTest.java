/*
 * Drives the service organisation page against the HTTP server. open() fetches the shop list,
 * takes its first row and starts the page with it, then waits for the service list to fill. The
 * test reads the list's adapter directly, where row 0 is the shop header and rows 1 onward are
 * services. It then clicks a service and the header's more link and inspects the intent each click
 * starts. open() is package-visible so the booking test can start from the same page.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.serviceshopitemview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.httpservice.JsonUitl;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.ShopInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyServiceShopInfoActivityTest {

    @Test
    public void showsTheOrganisationAndItsServicesAndOpensOne() throws Exception {
        MyServiceShopInfoActivity activity = open();
        ListView list = activity.findViewById(R.id.list_service);

        assertEquals("洁家家政服务社", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        // Passing null as convertView makes the adapter build a fresh row, so the assertions see
        // exactly what it binds for that position.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("公告:保洁请提前预约", text(header, R.id.tv_shop_notice));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("上门保洁两小时", text(first, R.id.goods_title));
        assertEquals("¥80.00/次", text(first, R.id.goods_poice));
        assertEquals("专业保洁员上门", text(first, R.id.goods_content));
        // Each tag view's visibility is checked separately, because this row shows two of them and
        // hides the third.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_tuijian).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_youhui).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_zheng).getVisibility());
        assertEquals("深度清洁厨房", text(list.getAdapter().getView(2, null, list), R.id.goods_title));

        // Position 1 and id 1 address the first service, since position 0 is the header.
        list.performItemClick(first, 1, 1);
        // getNextStartedActivity removes the intent it returns, so the later check after the
        // header click sees only the intent that click started.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultGoodInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2033", ((ShopGoodsItemResultInfo) detail.getSerializableExtra("Goods")).getId());
        assertEquals("9", ((ScreenShopItemResultInfo) detail.getSerializableExtra("ShopInfo")).getId());

        header.findViewById(R.id.linear_shop_more).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("洁家家政服务社", ((ScreenShopItemResultInfo) info.getSerializableExtra("ShopInfo")).getOrgName());
    }

    /** The organisation as the shop list of 家政服务 / 日常保洁 hands it on, its services loaded. */
    static MyServiceShopInfoActivity open() throws Exception {
        String json = get("http://www.shop-api.example:8089/api/Shop/GetShopByClassList?pageIndex=1&classlist=,95,127,");
        ScreenShopItemResultInfo shop = JsonUitl.stringToObject(json, ScreenShopItemInfo.class).getResult().get(0);
        Intent intent = new Intent().putExtra("ShopType", "95").putExtra("ShopItem", shop);
        MyServiceShopInfoActivity activity = Robolectric.buildActivity(MyServiceShopInfoActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_service);
        // The services arrive after setup() returns; three rows means the header plus two
        // services.
        TestApp.waitFor(() -> list.getCount() == 3);
        return activity;
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes next() return the whole stream as one token; an empty body makes
        // it throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String body = s.next();
            // The body is JSON wrapped as a quoted string: dropping the first and last characters
            // and then every backslash turns "{\"a\":1}" into {"a":1}, ready for parsing.
            return body.substring(1, body.length() - 1).replaceAll("\\\\", "");
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

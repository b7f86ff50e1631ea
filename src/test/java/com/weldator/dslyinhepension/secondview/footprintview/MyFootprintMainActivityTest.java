/*
 * Checks that the footprint screen lists the goods the logged-in user fetched today, newest first
 * under a header with today's date, and that tapping one opens the goods detail with its goods and
 * shop. Visits are made by fetching goods by id over HTTP with the user's token, 3002 first and
 * then 3001, so 3001 is expected at the top.
 */
package com.weldator.dslyinhepension.secondview.footprintview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodinfoview.DefaultGoodInfoActivity;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFootprintMainActivityTest {

    @Test
    public void listsTodaysVisitsNewestFirstAndReopensOne() throws Exception {
        String token = TestApp.login(RuntimeEnvironment.getApplication()).token;
        // The goods detail loads its goods with the user's token; that is the visit.
        visit("3002", token);
        visit("3001", token);
        MyFootprintMainActivity activity = Robolectric.buildActivity(MyFootprintMainActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.footprint_expandable);
        // getChildCount counts laid-out views: the date header plus at least two goods rows.
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getChildCount() > 2);
        assertEquals("我的足迹", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        // The expected header is the test's own clock formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(list.getChildAt(0), R.id.tv_footprint_date));
        View first = list.getChildAt(1);
        assertEquals("鲜牛奶每日配送", text(first, R.id.tv_footprint_title));
        // The price shows a yen sign and two decimals.
        assertEquals("¥6.50", text(first, R.id.tv_footprint_price));
        assertEquals("手工挂面", text(list.getChildAt(2), R.id.tv_footprint_title));

        // Flat position 1 is the first goods row under the header, and getItemIdAtPosition
        // supplies its matching id.
        list.performItemClick(first, 1, list.getItemIdAtPosition(1));
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultGoodInfoActivity.class.getName(), next.getComponent().getClassName());
        ShopGoodsItemResultInfo goods = (ShopGoodsItemResultInfo) next.getSerializableExtra("Goods");
        // The newest visit, 3001, is the one reopened.
        assertEquals("3001", goods.getId());
        assertEquals("鲜牛奶每日配送", goods.getTitle());
        assertEquals("银鹤便民超市", ((ScreenShopItemResultInfo) next.getSerializableExtra("ShopInfo")).getOrgName());
    }

    private static void visit(String goodsId, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.pension-app.example:8089/api/Article/GetArticleById?id=" + goodsId).openConnection();
        // The token goes in a request header named token.
        c.setRequestProperty("token", token);
        // getResponseCode sends the request, and 200 confirms the server answered it.
        assertEquals(200, c.getResponseCode());
        // The body is not needed; closing the stream ends the exchange.
        c.getInputStream().close();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

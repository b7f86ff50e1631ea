/*
 * Checks the bean-gift list against the server's articles and what a tap on a gift starts. tapGift
 * is shared with the other gift screen tests: it waits for a gift to appear, clicks it, and
 * consumes two started activities, a web page for the gift first and then the gift's own screen.
 * The gift screen's Intent it returns carries the Goods and ShopInfo extras the later screens
 * read.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.shoplistview.model.ScreenShopItemResultInfo;
import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LYCJMainActivityTest {

    @Test
    public void listsTheBeanGiftsAndOpensOneWithItsShop() throws Exception {
        // Counts the articles that are gifts, meaning those whose fields map holds a positive
        // whole-number ConvertPoint. Fields that are not a map give an empty string, and a missing
        // value becomes the text null; neither matches the digit pattern.
        int gifts = 0;
        for (Map<String, Object> a : serverRows("articles")) {
            Object fields = a.get("fields");
            String points = fields instanceof Map ? String.valueOf(((Map<?, ?>) fields).get("ConvertPoint")) : "";
            if (points.matches("\\d+") && Integer.parseInt(points) > 0) gifts++;
        }
        // The list shows at most ten gifts: with 13 gifts it expects 10, and with 3 it expects 3.
        int expected = Math.min(10, gifts);
        LYCJMainActivity activity = Robolectric.buildActivity(LYCJMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_lycj);
        TestApp.waitFor(() -> list.getAdapter().getCount() == expected);
        assertEquals("银豆换礼", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("6201", ((ShopGoodsItemResultInfo) list.getAdapter().getItem(0)).getId());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("上门理发(银豆兑换)", ((TextView) first.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("专业理发师上门服务一次", ((TextView) first.findViewById(R.id.tv_goods_subtitle)).getText().toString());
        assertEquals("8银豆", ((TextView) first.findViewById(R.id.tv_goods_point)).getText().toString());

        Intent gift = tapGift(activity, "6201");
        assertEquals("6201", ((ShopGoodsItemResultInfo) gift.getSerializableExtra("Goods")).getId());
        ScreenShopItemResultInfo shop = (ScreenShopItemResultInfo) gift.getSerializableExtra("ShopInfo");
        assertEquals("6002", shop.getId());
        assertEquals("银鹤社区服务中心", shop.getOrgName());
    }

    /** Taps the gift in the list as the user does; the web version's page opens, and the gift's own screen, once the server has named its shop. */
    static Intent tapGift(LYCJMainActivity activity, String goodsId) {
        ListView list = activity.findViewById(R.id.list_lycj);
        // The list fills in asynchronously, so the tap waits until the gift is present.
        TestApp.waitFor(() -> position(list, goodsId) >= 0);
        // The position is looked up again because the waiting lambda cannot hand its result out.
        int i = position(list, goodsId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        // The gift screen starts only after the server names the shop, so the test waits for any
        // started activity.
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // This first getNextStartedActivity consumes the web page intent, which leaves the gift
        // screen's intent next in line.
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/silverbeanschange/silverbeanschangedetail?id=" + goodsId + "&app=1",
                shadowOf(activity).getNextStartedActivity().getDataString());
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(LYCJGoodDHActivity.class.getName(), gift.getComponent().getClassName());
        return gift;
    }

    /** The gift screen's Intent, as a tap on the gift in a new gift list starts it. */
    static Intent tapGift(String goodsId) {
        // Builds a new gift list on each call, so no state carries over between callers.
        return tapGift(Robolectric.buildActivity(LYCJMainActivity.class).setup().get(), goodsId);
    }

    /**
     * Linear search by gift id; it returns -1 when the gift is not, or not yet, in the list.
     */
    private static int position(ListView list, String goodsId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ShopGoodsItemResultInfo) list.getAdapter().getItem(i)).getId().equals(goodsId)) return i;
        }
        return -1;
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

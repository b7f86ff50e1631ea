package com.weldator.dslyinhepension.secondview.lycjview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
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
    public void listsTheBeanGiftsAndOpensOneOnTheWebSite() throws Exception {
        int gifts = 0;
        for (Map<String, Object> a : serverRows("articles")) {
            Object fields = a.get("fields");
            String points = fields instanceof Map ? String.valueOf(((Map<?, ?>) fields).get("ConvertPoint")) : "";
            if (points.matches("\\d+") && Integer.parseInt(points) > 0) gifts++;
        }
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

        list.performItemClick(first, 0, 0);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/silverbeanschange/silverbeanschangedetail?id=6201&app=1",
                web.getDataString());
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

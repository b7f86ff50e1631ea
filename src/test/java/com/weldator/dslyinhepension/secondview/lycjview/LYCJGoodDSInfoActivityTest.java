/*
 * Opens the exchange confirmation screen with the intent from the gift list, retargeted and given
 * a service date. It then reads StubServer's bean and order rows through reflection, to see what a
 * confirmed exchange writes. One test confirms a covered exchange and checks the new bean and
 * order rows. The other shows that an uncovered exchange changes nothing.
 */
package com.weldator.dslyinhepension.secondview.lycjview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LYCJGoodDSInfoActivityTest {

    @Test
    public void confirmsTheExchangeWhichSpendsTheBeansAndMakesAnOrder() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // These are the live lists the server writes to, so rows added by the exchange appear in
        // them directly.
        List<Map<String, Object>> beans = serverRows("beans");
        List<Map<String, Object>> orders = serverRows("orders");
        // Snapshots taken before the exchange let the finally block drop the rows this test adds.
        List<Map<String, Object>> beansBefore = new ArrayList<>(beans);
        List<Map<String, Object>> ordersBefore = new ArrayList<>(orders);
        try {
            // The empty date is allowed here because gift 6202 is a goods gift and needs no
            // service time.
            LYCJGoodDSInfoActivity activity = open("6202", "");
            ListView top = activity.findViewById(R.id.listview_shop_goods);
            // Three rows in the shop's gift list means the page's requests are done.
            TestApp.waitFor(() -> top.getAdapter().getCount() == 3);
            assertEquals("不锈钢保温杯", text(activity, R.id.page_title));
            assertEquals("银鹤礼品兑换站(西城区大栅栏街道煤市街8号)", text(activity, R.id.tv_shop_name));
            assertEquals("12银豆", text(activity, R.id.tv_good_lycj_num));
            // the shop's most exchanged gift first
            assertEquals("不锈钢保温杯", ((SilverBeanResultInfo) top.getAdapter().getItem(0)).getTitle());
            assertEquals("12银豆", ((TextView) top.getAdapter().getView(0, null, top).findViewById(R.id.tv_goods_point)).getText().toString());

            // "no" leaves everything as it was
            activity.findViewById(R.id.relative_push).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("是否确认兑换订单!", ((TextView) ask.findViewById(R.id.message)).getText().toString());
            ask.findViewById(R.id.dialog_no).performClick();
            // Pressing no leaves the bean row count unchanged, so no spending was recorded.
            assertEquals(beansBefore.size(), beans.size());

            activity.findViewById(R.id.relative_push).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            // The screen finishes only after the server accepts the order.
            TestApp.waitFor(activity::isFinishing);
            assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
            // New rows are appended, so the last bean row and the last order row belong to this
            // exchange.
            Map<String, Object> spent = beans.get(beans.size() - 1);
            assertEquals("1", spent.get("StrPointType"));
            assertEquals("12", spent.get("ConvertPoint"));
            Map<String, Object> order = orders.get(orders.size() - 1);
            // The spending row and the order carry the same order number, which links the beans
            // spent to the order.
            assertEquals(order.get("OrderNo"), spent.get("OrderNo"));
            assertEquals("0", order.get("IsService"));
            assertEquals("待确认", order.get("OrderStatus"));
            assertEquals("6202", ((Map<?, ?>) ((List<?>) order.get("OrderGoodList")).get(0)).get("ArticleId"));
        } finally {
            // retainAll keeps only rows equal to the earlier ones, which removes those the
            // exchange appended.
            beans.retainAll(beansBefore);
            orders.retainAll(ordersBefore);
        }
    }

    @Test
    public void refusesAnExchangeTheBeansDoNotCover() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> beans = serverRows("beans");
        // Only the row count is compared, since a refused exchange must add no bean row.
        int rows = beans.size();
        LYCJGoodDSInfoActivity activity = open("6203", "");
        activity.findViewById(R.id.relative_push).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestApp.waitFor(() -> "银豆不足,无法兑换".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open so the user can choose again.
        assertFalse(activity.isFinishing());
        assertEquals(rows, beans.size());
    }

    /** The confirmation with the gift and its shop as the gift list hands them on. */
    private static LYCJGoodDSInfoActivity open(String goodsId, String date) {
        // setClass reuses the gift list's extras, Goods and ShopInfo, but points the intent at the
        // confirmation screen.
        Intent intent = LYCJMainActivityTest.tapGift(goodsId).setClass(RuntimeEnvironment.getApplication(), LYCJGoodDSInfoActivity.class);
        intent.putExtra("DHDate", date);
        return Robolectric.buildActivity(LYCJGoodDSInfoActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // The server's classes live in the system class loader, so the store is reached by
        // reflection, through its public static store field and its rows method, rather than by a
        // direct cast.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

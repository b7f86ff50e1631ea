/*
 * A Robolectric test of the silver bean screen. It computes the expected balance from the server's
 * bean rows for user 1, then checks the earned history, paging with one failed attempt, the
 * exchange tab and the link to the how-to screen. Last, a route that blocks the balance call lets
 * the screen close before the data comes in. Every swapped route is put back in a finally block.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.silverbeanview.model.SilverBeanResultInfo;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SilverBeanMainActivityTest {

    @Test
    public void showsTheBalanceAndTheEarnedAndSpentHistoryPageByPage() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // Only user 1's rows count. StrPointType "1" rows are spending and add ConvertPoint; all
        // others are earnings and add SilverBeansValue. For example, earnings of 30 and spending
        // of 8 give a balance of "22".
        int earned = 0;
        int spent = 0;
        int earnedRows = 0;
        for (Map<String, Object> b : serverRows("beans")) {
            if (!"1".equals(b.get("UseId"))) continue;
            if ("1".equals(b.get("StrPointType"))) {
                spent += Integer.parseInt((String) b.get("ConvertPoint"));
            } else {
                earned += Integer.parseInt((String) b.get("SilverBeansValue"));
                earnedRows++;
            }
        }
        String balance = String.valueOf(earned - spent);
        SilverBeanMainActivity activity = Robolectric.buildActivity(SilverBeanMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sliver_list);
        // Both the first page of 10 earned rows and the balance must be shown before the checks go
        // on.
        TestApp.waitFor(() -> list.getCount() == 10 && text(activity, R.id.tv_silver_bean_num).equals(balance));
        assertEquals("我的银豆", text(activity, R.id.page_title));
        // An earned row shows its value with a plus sign and hides the exchange section.
        View vote = row(list, "参与投票");
        assertEquals("+1", ((TextView) vote.findViewById(R.id.tv_get_num)).getText().toString());
        assertEquals(View.GONE, vote.findViewById(R.id.linear_set_silver).getVisibility());

        // pull up at the end of the list: the second page fails once, then joins the first
        ((ScrollView) activity.findViewById(R.id.silver_bean_scrollview)).scrollTo(0, 100000);
        Map<String, Object> routes = TestApp.serverRoutes();
        Object history = routes.get("/api/otherfnc/getsilverbeansinfo");
        routes.put("/api/otherfnc/getsilverbeansinfo", TestApp.failingRoute());
        try {
            // The first pull hits the failing route and only shows a toast, and the list keeps its
            // 10 rows.
            TestApp.drag(activity.findViewById(R.id.springview), 800, 10);
            TestApp.waitFor(() -> "获取银豆信息失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            routes.put("/api/otherfnc/getsilverbeansinfo", history);
        }
        TestApp.drag(activity.findViewById(R.id.springview), 800, 10);
        // The retry appends the second page, so the list holds up to two pages of 10 earned rows,
        // or fewer if the user has fewer.
        int all = Math.min(20, earnedRows);
        TestApp.waitFor(() -> list.getCount() == all);

        // the 兑换 tab: what the beans bought, and whether the gift was taken
        activity.findViewById(R.id.relative_set).performClick();
        // Waits until the adapter holds exchange rows, which carry ConvertPoint, so no earned rows
        // from the other tab are left.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0
                && ((SilverBeanResultInfo) list.getAdapter().getItem(0)).getConvertPoint() != null);
        // An exchange row shows the shop with its address, the item, its code, whether it was
        // taken and the -8 beans spent.
        View haircut = row(list, "银鹤社区服务中心");
        assertEquals("银鹤社区服务中心(西城区大栅栏街道粮食店街16号)", ((TextView) haircut.findViewById(R.id.tv_set_shopname)).getText().toString());
        assertEquals("上门理发(银豆兑换)", ((TextView) haircut.findViewById(R.id.tv_set_title)).getText().toString());
        assertEquals("兑换码：581946", ((TextView) haircut.findViewById(R.id.tv_set_code)).getText().toString());
        assertEquals("未兑换", ((TextView) haircut.findViewById(R.id.tv_dh)).getText().toString());
        assertEquals("-8", ((TextView) haircut.findViewById(R.id.tv_set_num)).getText().toString());
        assertEquals("已兑换", ((TextView) row(list, "银鹤礼品兑换站").findViewById(R.id.tv_dh)).getText().toString());

        activity.findViewById(R.id.tv_get_silver_bean).performClick();
        Intent how = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObtainSilverBeanActivity.class.getName(), how.getComponent().getClassName());

        // left before the balance comes: the history it then loads shows no dialog on the closed screen
        Object total = routes.get("/api/otherfnc/getbeanstotalbyuserid");
        CountDownLatch leftScreen = new CountDownLatch(1);
        ClassLoader system = ClassLoader.getSystemClassLoader();
        // A proxy of the server's Route interface, made in the system loader so the server accepts
        // it. Each call waits up to 10 seconds for the latch and then hands over to the real
        // route; on timeout it answers null.
        routes.put("/api/otherfnc/getbeanstotalbyuserid", Proxy.newProxyInstance(system, new Class<?>[]{system.loadClass("stubserver.StubServer$Route")},
                (proxy, method, args) -> leftScreen.await(10, TimeUnit.SECONDS) ? method.invoke(total, args) : null));
        try {
            SilverBeanMainActivity left = Robolectric.buildActivity(SilverBeanMainActivity.class).setup().get();
            // Back is pressed while the balance call is still held, and only then is the latch
            // released.
            left.findViewById(R.id.linear_back).performClick();
            leftScreen.countDown();
            TestApp.waitFor(() -> text(left, R.id.tv_silver_bean_num).equals(balance));
            // The closed screen may still take the balance, but no dialog may be left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            routes.put("/api/otherfnc/getbeanstotalbyuserid", total);
        }
    }

    /** The row whose title is this (the last such row when several are). */
    private static View row(ListView list, String title) {
        // Scans every row and keeps the last match.
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SilverBeanResultInfo) list.getAdapter().getItem(i)).getTitle())) found = i;
        }
        assertTrue("no row " + title, found >= 0);
        // Builds a new view from the adapter rather than returning an attached child.
        return list.getAdapter().getView(found, null, list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Loads the store through the system class loader so it is the server's own instance;
        // reflection errors propagate as checked exceptions.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

/*
 * Tests the screen that explains how silver beans are earned. The first test checks the rule texts
 * and that the comment entry opens the goods order screen. The second test signs user 1 in for the
 * day through the screen. It works on the server's bean table directly through `serverRows`:
 * today's sign-in rows are removed first and restored afterwards, so the test runs the same
 * whatever ran earlier that day. Between those steps it checks that one sign-in credits one row
 * and that a second try is refused.
 */
package com.weldator.dslyinhepension.secondview.silverbeanview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.goodsorderview.MyGoodsOrderInfoActivity;
import com.weldator.dslyinhepension.secondview.mrqdview.MRQDMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ObtainSilverBeanActivityTest {

    @Test
    public void showsHowManyBeansEachActionEarnsAndLeadsToCommenting() {
        ObtainSilverBeanActivity activity = Robolectric.buildActivity(ObtainSilverBeanActivity.class).setup().get();
        // Waits for one rule text to arrive and assumes the other texts are filled at the same
        // time, so they are then asserted without waiting.
        TestApp.waitFor(() -> text(activity, R.id.tv_silver_two_str).equals("评论：对购买商品或服务进行评论后可获得3个银豆。"));
        assertEquals("如何获取银豆", text(activity, R.id.page_title));
        assertEquals("+2", text(activity, R.id.tv_silver_one_num));
        assertEquals("签到：每天签到可以获得2个银豆。", text(activity, R.id.tv_silver_one_str));
        assertEquals("+1", text(activity, R.id.tv_silver_three_num));
        assertEquals("答题：参与展示发布里面的在线答疑回答正确后可以获得1个银豆", text(activity, R.id.tv_silver_four_str));

        // The comment entry starts the goods order screen, where items can be reviewed.
        activity.findViewById(R.id.linear_pingjia).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGoodsOrderInfoActivity.class.getName(), orders.getComponent().getClassName());
    }

    @Test
    public void signsInOnceADay() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        // The live table list of the server; adding to and removing from it changes what the
        // server sees.
        List<Map<String, Object>> beans = serverRows("beans");
        // AddTime values start with a yyyy-MM-dd date, so this prefix picks out today's rows.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        List<Map<String, Object>> earlier = new ArrayList<>();
        for (Map<String, Object> b : beans) {
            if ("1".equals(b.get("UseId")) && "每日签到".equals(b.get("Title")) && b.get("AddTime").toString().startsWith(today)) earlier.add(b);
        }
        // Without this removal the server would report an earlier sign-in today and the first
        // click below would be refused.
        beans.removeAll(earlier);
        // Row count after the cleanup, so a successful sign-in must make it exactly one larger.
        int rows = beans.size();
        try {
            ObtainSilverBeanActivity activity = Robolectric.buildActivity(ObtainSilverBeanActivity.class).setup().get();
            activity.findViewById(R.id.linear_qiandao).performClick();
            // Waits for the started activity because sign-in answers asynchronously.
            TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent popup = shadowOf(activity).getNextStartedActivity();
            assertEquals(MRQDMainActivity.class.getName(), popup.getComponent().getClassName());
            // The credit handed to the popup matches the +2 shown for signing in.
            assertEquals("2", popup.getStringExtra("SliverNum"));
            assertEquals(rows + 1, beans.size());

            // a second try the same day is refused with the dialog, and credits nothing
            activity.findViewById(R.id.linear_qiandao).performClick();
            TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("您今天已签到", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            assertEquals(rows + 1, beans.size());
            assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        } finally {
            // Removes the row this test added and puts back whatever was removed, leaving today's
            // sign-in state as it was before the test, even after a failure.
            beans.removeIf(b -> "1".equals(b.get("UseId")) && "每日签到".equals(b.get("Title")) && b.get("AddTime").toString().startsWith(today));
            beans.addAll(earlier);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

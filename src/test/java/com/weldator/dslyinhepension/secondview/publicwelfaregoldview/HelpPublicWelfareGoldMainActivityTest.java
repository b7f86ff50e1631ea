/*
 * Checks the public welfare fund page: its three totals, the latest donation and relief groups,
 * and the pages it opens. It also checks how the page behaves when one of its two routes fails.
 * The figures come from getgyjstatic and the details from gethelpproceeds, so one can fail while
 * the other still fills its part of the page. Each failure test swaps in TestApp.failingRoute for
 * a single endpoint and puts the original back in finally.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpPublicWelfareGoldMainActivityTest {

    @Test
    public void showsTheFundFiguresLatestDonationsAndReliefAndOpensTheirPages() {
        Intent intent = new Intent().putExtra("ActivityName", "助老公益金");
        HelpPublicWelfareGoldMainActivity activity = Robolectric.buildActivity(HelpPublicWelfareGoldMainActivity.class, intent).setup().get();
        // The charter text in tv_content marks that the details reply has been applied before the
        // figures and groups are read.
        TestApp.waitFor(() -> text(activity, R.id.tv_content).contains("助老公益金章程"));
        assertEquals("助老公益金", text(activity, R.id.page_title));
        // The three figures agree: 6600 donated minus 1500 spent on relief leaves the 5100
        // balance.
        assertEquals("6600", text(activity, R.id.tv_jk_n));
        assertEquals("1500", text(activity, R.id.tv_jz_n));
        assertEquals("5100", text(activity, R.id.tv_ye_n));
        assertEquals("2024年10月捐款公示", text(activity, R.id.tv_jk_title));
        assertEquals("捐款总额:1300", text(activity, R.id.tv_jk_num));
        MyListView jk = activity.findViewById(R.id.list_jk);
        assertEquals(3, jk.getAdapter().getCount());
        // Row 0 is built from the adapter with no recycled view, so it is read without depending
        // on layout.
        TextView firstDonation = jk.getAdapter().getView(0, null, jk).findViewById(R.id.tv_hp_name);
        assertEquals("李奶奶 捐款", firstDonation.getText().toString());
        assertEquals("救助总额:800", text(activity, R.id.tv_jz_num));

        MyListView jz = activity.findViewById(R.id.list_jz);
        // A null view and id 0 are enough here; position 0 selects the first relief entry, whose
        // page opens through an ACTION_VIEW intent.
        jz.performItemClick(null, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.welfare-app.example/news/rescue-5006.html", web.getDataString());

        activity.findViewById(R.id.img_jk_more).performClick();
        // getNextStartedActivity takes each intent off the queue, so every click's intent is read
        // straight after that click.
        assertEquals(WelfareGoldJKActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_jz_more).performClick();
        assertEquals(WelfareGoldJZActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_more).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelfareGoldShowActivity.class.getName(), show.getComponent().getClassName());
        // The intro extra still carries the reply's escaped markup, so the &quot markers appear in
        // it as sent.
        assertTrue(show.getStringExtra("WelfareGold").contains("src=&quot/upload/gyj/intro.png&quot"));
    }

    @Test
    public void stillShowsTheDetailsWhenTheFiguresCannotBeHad() throws Exception {
        Map<String, Object> routes = TestApp.serverRoutes();
        Object figures = routes.get("/api/otherfnc/getgyjstatic");
        routes.put("/api/otherfnc/getgyjstatic", TestApp.failingRoute());
        try {
            // This activity gets no ActivityName extra, yet its title matches the first test's, so
            // the title does not come from that extra.
            HelpPublicWelfareGoldMainActivity activity = Robolectric.buildActivity(HelpPublicWelfareGoldMainActivity.class).setup().get();
            // A non-empty tv_jk_num shows the details reply has landed even though the figures
            // route fails.
            TestApp.waitFor(() -> text(activity, R.id.tv_jk_num).length() > 0);
            assertEquals("助老公益金", text(activity, R.id.page_title));
            assertEquals("捐款总额:1300", text(activity, R.id.tv_jk_num));
            // With the figures request failed, the donated total shows "0".
            assertEquals("0", text(activity, R.id.tv_jk_n));
        } finally {
            routes.put("/api/otherfnc/getgyjstatic", figures);
        }
    }

    @Test
    public void theIntroductionDoesNothingWhileTheDetailsCannotBeHad() throws Exception {
        Map<String, Object> routes = TestApp.serverRoutes();
        Object details = routes.get("/api/shop/gethelpproceeds");
        routes.put("/api/shop/gethelpproceeds", TestApp.failingRoute());
        try {
            HelpPublicWelfareGoldMainActivity activity = Robolectric.buildActivity(HelpPublicWelfareGoldMainActivity.class).setup().get();
            // The latest dialog right after setup is taken as the loading dialog; once it closes,
            // the failed details request is over.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestApp.waitFor(() -> !loading.isShowing());
            activity.findViewById(R.id.tv_more).performClick();
            // With no details loaded, tapping the introduction link starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            routes.put("/api/shop/gethelpproceeds", details);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the relief list page in two ways. First, its month groups and the nested entries, and
 * that tapping an entry opens the entry's web page. Second, that a failing detail route leads to
 * the no-relief toast. The swapped route is put back in finally.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelfareGoldJZActivityTest {

    @Test
    public void listsTheReliefGroupsAndOpensAnEntrysPage() {
        WelfareGoldJZActivity activity = Robolectric.buildActivity(WelfareGoldJZActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_welfare_gold);
        // Two groups must arrive before any row is built from the adapter.
        TestApp.waitFor(() -> list.getCount() == 2);
        assertEquals("救助公示", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        View group = list.getAdapter().getView(0, null, list);
        assertEquals("2024年10月救助公示", ((TextView) group.findViewById(R.id.tv_welfare_title)).getText().toString());
        assertEquals("救助总和:800", ((TextView) group.findViewById(R.id.tv_welfare_num)).getText().toString());
        MyListView entries = group.findViewById(R.id.list_welfare);
        View entry = entries.getAdapter().getView(0, null, entries);
        // The entry's amount is shown in parentheses after ¥ and equals the group's sum of 800.
        assertEquals("(¥800)", ((TextView) entry.findViewById(R.id.tv_hp_num)).getText().toString());

        // Clicking entry 0 of the nested list opens the same relief URL that the fund page opens
        // for its first relief entry.
        entries.performItemClick(entry, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.welfare-app.example/news/rescue-5006.html", web.getDataString());
    }

    @Test
    public void saysTheReliefListCannotBeHadWhenTheRequestFails() throws Exception {
        Map<String, Object> routes = TestApp.serverRoutes();
        Object detail = routes.get("/api/shop/gethelpproceedsdetail");
        routes.put("/api/shop/gethelpproceedsdetail", TestApp.failingRoute());
        try {
            Robolectric.buildActivity(WelfareGoldJZActivity.class).setup();
            // Any toast at all marks that the failed request has been handled; the exact text is
            // asserted after it.
            TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("无救助公示!", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/api/shop/gethelpproceedsdetail", detail);
        }
    }
}

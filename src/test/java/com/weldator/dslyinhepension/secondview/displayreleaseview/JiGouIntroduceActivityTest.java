/*
 * Tests the organisation grid screen against the StubServer HTTP server. The first test loads the
 * three seeded organisations of category 5, opens one in the reading screen, then removes them on
 * the server and expects an empty grid after a pull to refresh. The second adds eight copies to
 * fill two pages, makes loading the second page fail once with a 500 answer, retries it, and
 * finally closes the screen in the middle of a pull to check that no reload dialog appears
 * afterwards. Every change to the server's static rows or routes is undone in a finally block.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiGouIntroduceActivityTest {

    @Test
    public void listsOrganisationsOpensOneAndEmptiesOnAnEmptyReload() throws Exception {
        Intent intent = new Intent().putExtra("ChannelId", "6").putExtra("CategoryId", "5");
        JiGouIntroduceActivity activity = Robolectric.buildActivity(JiGouIntroduceActivity.class, intent).setup().get();
        MyGridView grid = activity.findViewById(R.id.my_gridview);
        // Three seeded articles sit in channel 6, category 5, and they fill the grid
        // asynchronously.
        TestApp.waitFor(() -> grid.getCount() == 3);
        assertEquals("机构介绍", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_jigou_title);
        assertEquals("银鹤社区日间照料中心", first.getText().toString());

        // The intent to the reading screen carries the tapped cell's article id and the page
        // title.
        grid.performItemClick(null, 1, 1);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSLReadContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1022", read.getStringExtra("DisplayInfoId"));
        assertEquals("机构介绍", read.getStringExtra("Title"));

        // The organisations are taken down on the server; a pull to refresh must leave no stale cell behind.
        List<Map<String, Object>> articles = serverRows("articles");
        List<Map<String, Object>> kept = new ArrayList<>(articles);
        // Only category 5 rows go; rows of other categories remain, so other screens' data is
        // untouched during the reload.
        articles.removeIf(a -> "5".equals(a.get("category_id")));
        try {
            TestApp.drag(activity.findViewById(R.id.springview), 10, 800);
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, grid.getCount());
        } finally {
            articles.clear(); // back as it was, in its order
            articles.addAll(kept);
        }
    }

    @Test
    public void loadsAFailedPageAgainAndReloadsNothingOnceLeft() throws Exception {
        // Eleven organisations: a full first page and one more on the second.
        List<Map<String, Object>> articles = serverRows("articles");
        List<Map<String, Object>> kept = new ArrayList<>(articles);
        // Eight copies plus the three seeded rows give eleven, which is ten on the first page and
        // one more on the second.
        for (int i = 1; i <= 8; i++) {
            // Each copy clones the last row so it has every field the server returns, then
            // overrides its key fields; for i = 3 it gets id 903 and add_time 2000-01-03T09:00:00,
            // a valid single-digit day.
            Map<String, Object> more = new HashMap<>(articles.get(articles.size() - 1));
            more.put("id", "90" + i);
            more.put("channel_id", "6");
            more.put("category_id", "5");
            more.put("title", "养老机构" + i);
            more.put("add_time", "2000-01-0" + i + "T09:00:00");
            articles.add(more);
        }
        Map<String, Object> routes = TestApp.serverRoutes();
        // The working route is kept both to restore it after the forced failure and to restore it
        // in the finally block.
        Object list = routes.get("/api/article/getarticlelist");
        try {
            Intent intent = new Intent().putExtra("ChannelId", "6").putExtra("CategoryId", "5");
            ActivityController<JiGouIntroduceActivity> controller = Robolectric.buildActivity(JiGouIntroduceActivity.class, intent).setup();
            JiGouIntroduceActivity activity = controller.get();
            MyGridView grid = activity.findViewById(R.id.my_gridview);
            // The first page holds ten cells, so ten shows that only one page was loaded.
            TestApp.waitFor(() -> grid.getCount() == 10);
            SpringView springView = activity.findViewById(R.id.springview);

            // The second page fails once; loading more again brings it.
            routes.put("/api/article/getarticlelist", TestApp.failingRoute());
            ((ScrollView) grid.getParent()).scrollTo(0, 100000);
            // With the scroll view at its bottom, a finger moving up from 800 to 10 asks for the
            // next page, and the failing route makes the server answer 500.
            TestApp.drag(springView, 800, 10);
            TestApp.waitFor(() -> "服务器错误(500)!".equals(ShadowToast.getTextOfLatestToast()));
            // The working route goes back before the second attempt, so that retry brings the
            // eleventh cell.
            routes.put("/api/article/getarticlelist", list);
            TestApp.drag(springView, 800, 10);
            TestApp.waitFor(() -> grid.getCount() == 11);

            // Pulled down, then left within the second: no reload shows its dialog on the closed screen.
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ((ScrollView) grid.getParent()).scrollTo(0, 0);
            // touch lifts the finger without advancing the looper's clock, so the reload it
            // triggers is still pending when the screen closes.
            TestApp.touch(springView, 10, 800);
            activity.findViewById(R.id.linear_back).performClick();
            // The screen is destroyed before the pending reload is due; the following one-second
            // idle lets it fire, and the assert checks that no dialog is shown for the dead
            // screen.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The route is restored before the rows, and the rows are cleared and refilled so the
            // copies added here are gone.
            routes.put("/api/article/getarticlelist", list);
            articles.clear();
            articles.addAll(kept);
        }
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

/*
 * Covers the organisation grid screen the way the news test covers its list. It loads three cells
 * for category 5, checks the page title and the first cell, and taps the second to get the reading
 * screen's intent. It then removes the category's rows from the server's table and pulls to
 * refresh to see the grid empty. The table is copied before the change and restored in its old
 * order afterwards.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyGridView;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JiGouIntroduceActivityTest {

    @Test
    public void listsOrganisationsOpensOneAndEmptiesOnAnEmptyReload() throws Exception {
        // No Title extra is given; both the page title and the Title passed on come from the
        // screen itself.
        Intent intent = new Intent().putExtra("ChannelId", "6").putExtra("CategoryId", "5");
        JiGouIntroduceActivity activity = Robolectric.buildActivity(JiGouIntroduceActivity.class, intent).setup().get();
        MyGridView grid = activity.findViewById(R.id.my_gridview);
        TestApp.waitFor(() -> grid.getCount() == 3);
        assertEquals("机构介绍", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_jigou_title);
        assertEquals("银鹤社区日间照料中心", first.getText().toString());

        // Position 1 is the second organisation, id 1022; the intent is read right after the tap.
        grid.performItemClick(null, 1, 1);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSLReadContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1022", read.getStringExtra("DisplayInfoId"));
        assertEquals("机构介绍", read.getStringExtra("Title"));

        // The organisations are taken down on the server; a pull to refresh must leave no stale cell behind.
        List<Map<String, Object>> articles = serverRows("articles");
        List<Map<String, Object>> kept = new ArrayList<>(articles);
        // Drops every row whose category_id is the string "5", the CategoryId passed above.
        articles.removeIf(a -> "5".equals(a.get("category_id")));
        try {
            pullDown(activity.findViewById(R.id.springview));
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Zero cells means the refresh replaced the three cells rather than adding to them.
            assertEquals(0, grid.getCount());
        } finally {
            articles.clear(); // back as it was, in its order
            articles.addAll(kept);
        }
    }

    /** A finger pulling the list down past the header, then the second the screen waits before it reloads. */
    private static void pullDown(SpringView springView) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        // Every event goes to x 50 and to the y in its pair, all stamped with the same time t.
        for (int[] m : moves) springView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        // Moving the paused looper's clock one second lets the delayed reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        // rows is invoked by name because the server's classes come from the system class loader,
        // outside the sandbox.
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

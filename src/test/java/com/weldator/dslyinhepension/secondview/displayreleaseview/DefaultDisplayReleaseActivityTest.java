/*
 * Drives the news list screen under Robolectric against the StubServer. It opens the screen with a
 * title and a category, waits for three rows, checks how the first two rows render, and taps one
 * to check the intent for the reading screen. It then deletes that category's rows from the
 * server's own table and pulls to refresh to see the list empty. pullDown feeds raw touches into
 * the SpringView and advances the main looper, and serverRows reaches the server's table by
 * reflection; the table is restored in a finally block.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.MyListView;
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
public class DefaultDisplayReleaseActivityTest {

    @Test
    public void listsNewsOpensOneAndEmptiesOnAnEmptyReload() throws Exception {
        Intent intent = new Intent().putExtra("Title", "服务动态").putExtra("CategoryId", "52").putExtra("ChannelId", "6");
        // setup() runs create, start and resume, so the load the screen begins when it opens is
        // already under way before the wait below.
        DefaultDisplayReleaseActivity activity = Robolectric.buildActivity(DefaultDisplayReleaseActivity.class, intent).setup().get();
        MyListView list = activity.findViewById(R.id.list_display);
        // Rows arrive asynchronously; reading the adapter before this wait would find it empty.
        TestApp.waitFor(() -> list.getCount() == 3);
        assertEquals("服务动态", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        // The newest item is marked and shown in the big layout; the next one in the small layout.
        View big = list.getAdapter().getView(0, null, list);
        // Passing null as convertView inflates a fresh row, so each check reads what the adapter
        // binds for that position, not a recycled view.
        assertEquals(View.VISIBLE, big.findViewById(R.id.linear_big).getVisibility());
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_zhan_b).getVisibility());
        assertEquals("社区重阳节敬老活动圆满举行", ((TextView) big.findViewById(R.id.tv_default_release_b)).getText().toString());
        assertEquals("浏览次数:(36)", ((TextView) big.findViewById(R.id.tv_look_b)).getText().toString());
        View small = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, small.findViewById(R.id.linear_big).getVisibility());
        assertEquals("2024-09-20 14:00:00", ((TextView) small.findViewById(R.id.tv_time_s)).getText().toString());

        Thread.sleep(600); // taps closer than 500 ms to the last one are dropped (ToolUtils.isFastClick)
        // Position 1 is the second row, the one rendered small above; its id 1002 goes to the
        // reading screen, and the title is passed on from the intent extra.
        list.performItemClick(null, 1, 1);
        // The news list starts the reading screen directly on the tap, so the intent is read at
        // once without waiting.
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSLReadContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1002", read.getStringExtra("DisplayInfoId"));
        assertEquals("服务动态", read.getStringExtra("Title"));

        // The news are taken down on the server; a pull to refresh must leave no stale row behind.
        List<Map<String, Object>> articles = serverRows("articles");
        // Copied before removeIf so the finally block can put back every row, the removed ones
        // included.
        List<Map<String, Object>> kept = new ArrayList<>(articles);
        // Rows match only when category_id equals the string "52", the value the intent passed as
        // CategoryId.
        articles.removeIf(a -> "52".equals(a.get("category_id")));
        try {
            pullDown(activity.findViewById(R.id.springview));
            // Waits for the latest dialog, the one the reload opens, to close, which means the
            // empty answer has reached the adapter.
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Zero means the three old rows were dropped, not kept beside the empty result.
            assertEquals(0, list.getCount());
        } finally {
            articles.clear(); // back as it was, in its order
            articles.addAll(kept);
        }
    }

    /** A finger pulling the list down past the header, then the second the screen waits before it reloads. */
    private static void pullDown(SpringView springView) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate: down at 10, moves to 400 and then to 800, and
        // up at 800, a 790-pixel drag downward.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        // All four events use t as both down time and event time, at x 50, and go straight into
        // the SpringView.
        for (int[] m : moves) springView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        // The paused main looper only runs posted tasks as its clock moves, so without this idle
        // the delayed reload would never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Loading through the system class loader reaches the static store of the running server;
        // a class literal here would name a separate copy inside the sandbox.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        // The store's type is not visible to this class, so rows is found and invoked by name and
        // the result cast unchecked.
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

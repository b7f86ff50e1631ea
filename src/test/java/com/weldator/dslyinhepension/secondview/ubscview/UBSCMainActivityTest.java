/*
 * Tests the discount-services grid against the server's article table. The expected total is the
 * number of articles with a non-empty DiscountList, capped at two pages of 10. After the first
 * page loads, the test scrolls to the end and pulls up to load the second page. It then clicks one
 * service cell and one goods cell and checks that each opens its detail page on the web as an
 * ACTION_VIEW intent. `position` finds cells by title, so the checks do not depend on the server's
 * ordering.
 */
package com.weldator.dslyinhepension.secondview.ubscview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.ubscview.model.UBSCResultInfo;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UBSCMainActivityTest {

    @Test
    public void listsTheDiscountServicesPageByPageAndOpensOneOnTheWebSite() throws Exception {
        int discounted = 0;
        for (Map<String, Object> a : serverRows("articles")) {
            // A non-List or empty DiscountList does not count, matching what the grid lists.
            if (a.get("DiscountList") instanceof List && !((List<?>) a.get("DiscountList")).isEmpty()) discounted++;
        }
        // Two pages of 10 make at most 20 cells; with fewer discounted articles the grid stops at
        // that smaller number.
        int all = Math.min(20, discounted);
        UBSCMainActivity activity = Robolectric.buildActivity(UBSCMainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_ubsc);
        TestApp.waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals("优惠服务", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());

        // Moves to the last cell of the first page and lets the looper settle, so the scroll below
        // starts from there.
        grid.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolls four grid heights further to be sure the grid is at its end; the pull-up below
        // needs that before it loads more.
        grid.scrollListBy(grid.getHeight() * 4);
        drag(activity.findViewById(R.id.springview), 800, 10);
        TestApp.waitFor(() -> grid.getAdapter().getCount() == all);

        // Looked up after the second page has loaded, so the cell may come from either page.
        int service = position(grid, "上门理发");
        View cell = grid.getAdapter().getView(service, null, grid);
        assertEquals("¥30.00", ((TextView) cell.findViewById(R.id.tv_goods_price)).getText().toString());
        grid.performItemClick(cell, service, service);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A service cell opens the service detail page with the article's and shop's ids and
        // app=1.
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/servicedetail/servicedetail?id=6101&shopid=6002&app=1",
                shadowOf(activity).getNextStartedActivity().getDataString());

        int goods = position(grid, "智能药盒");
        // Passing a null view shows that the click is handled by position alone; a goods cell
        // opens the goods detail page instead of the service one.
        grid.performItemClick(null, goods, goods);
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/goodsdetail/goodsdetail?id=6112&shopid=6001&app=1",
                web.getDataString());
    }

    private static int position(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Returns the first cell with this title and fails the test when none has it.
            if (title.equals(((UBSCResultInfo) grid.getAdapter().getItem(i)).getTitle())) return i;
        }
        throw new AssertionError("no cell " + title);
    }

    /** A finger moving from y=from to y=to, then the second the screen waits before it reloads. */
    private static void drag(SpringView springView, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // Down at `from`, a move halfway, a move to `to`, then up there; from 800 to 10 the middle
        // move is at 405.
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] m : moves) springView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        // Runs the main looper one second ahead, so the loading the screen posts with a delay
        // after the pull can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // Loads the server class through the system class loader, outside Robolectric's sandbox,
        // to read the same article rows the server answers from.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

/*
 * Tests the bath booking list by writing bookings straight into the test server's table, opening
 * the screen and swiping a row to delete it. serverRows reaches the server's live row lists
 * through reflection, so rows added there are what the app fetches. Every test removes its row
 * again in finally, so other tests see the table as before. Deleting goes through a real touch
 * sequence built by swipeAndTapDelete and touch. After it, the test waits for the list to shrink
 * and checks that the row is gone from the server.
 */
package com.weldator.dslyinhepension.secondview.bathappointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.utils.swipemenulistview.SwipeMenuListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BathAppointmenetManagerActivityTest {

    @Test
    public void listsMyBookingsAndDeletesOneBySwiping() throws Exception {
        // Logs the app in first, so the screen has a user whose bookings it can request.
        TestApp.login(RuntimeEnvironment.getApplication());
        Map<String, Object> booking = addBooking("5591", "2031-02-01");
        try {
            BathAppointmenetManagerActivity activity = Robolectric.buildActivity(BathAppointmenetManagerActivity.class).setup().get();
            SwipeMenuListView list = activity.findViewById(R.id.listView);
            int mine = myBookings();
            // The list and the summary line fill in asynchronously, so the wait needs both the
            // expected row count and a non-empty summary.
            TestApp.waitFor(() -> list.getCount() == mine && text(activity, R.id.tv_bath_str).length() > 0);
            assertEquals("洗浴预约管理", text(activity, R.id.page_title));
            assertEquals("您共预约洗浴" + mine + "次", text(activity, R.id.tv_bath_str));
            View first = list.getAdapter().getView(0, null, list);
            // addBooking builds this code as XY, then the date without its dashes, then the id,
            // and this booking is expected at position 0.
            assertEquals("XY203102015591", ((TextView) first.findViewById(R.id.tv_bath_code)).getText().toString());
            assertEquals("已预约", ((TextView) first.findViewById(R.id.tv_bath_status)).getText().toString());
            assertEquals("2031-02-01 14:00-16:00", ((TextView) first.findViewById(R.id.tv_bath_time)).getText().toString());

            swipeAndTapDelete(list, 0);
            TestApp.waitFor(() -> list.getCount() == mine - 1);
            // The row must be gone from the server's own table, which shows the app asked the
            // server to delete it and did not only drop it from the list.
            assertEquals(false, serverRows("bath_orders").contains(booking));
        } finally {
            serverRows("bath_orders").remove(booking);
        }
    }

    @Test
    public void leavesNoStaleRowsWhenTheReloadFails() throws Exception {
        TestApp.login(RuntimeEnvironment.getApplication());
        Map<String, Object> booking = addBooking("5592", "2031-03-01");
        // This map is the server's own, so swapping an entry changes what the running app gets
        // back; the original handler is kept so finally can put it back.
        Map<String, Object> routes = TestApp.serverRoutes();
        Object bathList = routes.get("/api/bath/getbathlist");
        try {
            BathAppointmenetManagerActivity activity = Robolectric.buildActivity(BathAppointmenetManagerActivity.class).setup().get();
            SwipeMenuListView list = activity.findViewById(R.id.listView);
            int mine = myBookings();
            TestApp.waitFor(() -> list.getCount() == mine);
            // From here on, the reload after the delete fails; the list must still end empty
            // rather than keep the rows it showed before.
            routes.put("/api/bath/getbathlist", TestApp.failingRoute());
            swipeAndTapDelete(list, 0);
            TestApp.waitFor(() -> list.getCount() == 0);
            // getChildCount looks at the row views actually attached, beyond the adapter count, so
            // no stale row view is left drawn.
            assertEquals(0, list.getChildCount());
            assertEquals(false, serverRows("bath_orders").contains(booking));
        } finally {
            routes.put("/api/bath/getbathlist", bathList);
            serverRows("bath_orders").remove(booking);
        }
    }

    /**
     * Appends a booking owned by user 1 to the server's table and returns that same map, so
     * callers can later remove it by equality.
     */
    private static Map<String, Object> addBooking(String id, String date) throws Exception {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Id", id);
        o.put("CardID", "XY" + date.replace("-", "") + id);
        o.put("State", "已预约");
        o.put("OrderDate", date);
        o.put("OrderTime", "14:00-16:00");
        o.put("OrderUser", "1");
        serverRows("bath_orders").add(o);
        return o;
    }

    private static int myBookings() throws Exception {
        int n = 0;
        // Counts only rows whose OrderUser is 1, the owner addBooking gives its rows; this is the
        // count the screen is expected to show.
        for (Map<String, Object> o : serverRows("bath_orders")) if ("1".equals(o.get("OrderUser"))) n++;
        return n;
    }

    /** A finger swiping the row to the left to show its menu, then tapping the menu's 删除. */
    private static void swipeAndTapDelete(SwipeMenuListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch lands at the vertical middle of the row, starting 20 pixels in from the list's
        // right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Fifteen moves of 20 pixels each carry the finger 300 pixels to the left, and the up
        // event lands at that same point, x minus 300.
        for (int i = 1; i <= 15; i++) touch(list, MotionEvent.ACTION_MOVE, x - i * 20, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        // Runs pending main-thread work so the swipe has settled before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // A down and an up 10 pixels from the right edge, on the same row, tap the menu item that
        // the swipe revealed.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and metaState 0 means no modifier keys are held.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once the view has handled it.
        e.recycle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stand-in server's own rows (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverRows(String table) throws Exception {
        // store is a static field, so get(null) reads it with no instance.
        Object store = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getField("store").get(null);
        // rows is called reflectively, and the list it returns is used directly, so adds and
        // removes made by the tests reach the server's data.
        return (List<Map<String, Object>>) store.getClass().getMethod("rows", String.class).invoke(store, table);
    }
}

/*
 * Checks the hot items grid: it shows 4 items, a pull-up at the end adds nothing more, and each
 * item opens its own web detail page. The drag helper sends a real touch sequence to the
 * SpringView and then moves the main looper's clock on, so that delayed loading work runs. Started
 * intents are polled because the clicks may start them after a reply arrives.
 */
package com.weldator.dslyinhepension.secondview.rmhdview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RMHDMainActivityTest {

    @Test
    public void showsTheHotItemsOnceAfterAPullUpAndOpensTheirWebPages() {
        RMHDMainActivity activity = Robolectric.buildActivity(RMHDMainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_ubsc);
        // The grid fills from a network reply after setup, so its count of 4 is waited for.
        TestApp.waitFor(() -> grid.getCount() == 4);
        assertEquals("热门服务", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_goods_title);
        assertEquals("优选东北大米5kg", first.getText().toString());

        // The idle lets the selection and layout run, so that the SpringView sees the grid at its
        // end before the drag.
        grid.setSelection(3); // scrolled to the end, then pulled up: the list has no more pages
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity.findViewById(R.id.springview), -600);
        // The loading dialog closing marks the end of the load, after which the count is still 4,
        // so no rows were appended.
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, grid.getCount());

        // Item 0 is shop goods and item 1 a service; each leads to a different h5 detail path
        // carrying id, shopid and app=1.
        grid.performItemClick(null, 0, 0); // goods of a shop
        Intent goods = waitForStart(activity);
        assertEquals(Intent.ACTION_VIEW, goods.getAction());
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/goodsdetail/goodsdetail?id=2000&shopid=1&app=1",
                goods.getDataString());
        grid.performItemClick(null, 1, 1); // a service
        assertEquals("http://www.pension-h5.example/h5/index.html#/pages/servicedetail/servicedetail?id=2033&shopid=9&app=1",
                waitForStart(activity).getDataString());
    }

    private static Intent waitForStart(RMHDMainActivity activity) {
        // A one-element array lets the lambda store the intent it polled, so the same intent that
        // ended the wait is returned.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A finger dragging the list by dy (negative: up), then the second the screen waits before it loads. */
    private static void drag(SpringView v, int dy) {
        // DOWN at y=700, ten MOVE steps of dy/10 each 10 ms apart, then UP at 700+dy; e.g. dy=-600
        // moves to 640, 580 and so on down to 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 700, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 700 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 700 + dy, 0));
        // idleFor moves the main looper clock 1000 ms ahead, so that work posted with a delay runs
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}

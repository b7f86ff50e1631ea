/*
 * Drives the video list screen under Robolectric against the StubServer HTTP server. It waits for
 * the two seeded videos of category 145, checks each row's texts and which parts the last row
 * hides, then taps the first row and reads the intent the screen would start. It then strips that
 * category's rows from the server's own article table through reflection, pulls to refresh, and
 * expects an empty list. The finally block puts the table back, because the server's rows are
 * static and shared by every test in the run.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;
import com.weldator.dslyinhepension.widgets.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DSLPensionVideoListActivityTest {

    @Test
    public void listsVideosOpensOneAndEmptiesOnAnEmptyReload() throws Exception {
        Intent intent = new Intent().putExtra("Title", "视频展示").putExtra("CategoryId", "145").putExtra("ChannelId", "6");
        DSLPensionVideoListActivity activity = Robolectric.buildActivity(DSLPensionVideoListActivity.class, intent).setup().get();
        MyListView list = activity.findViewById(R.id.list_video);
        // The list fills from an HTTP reply on another thread, so its count is polled while the
        // main looper runs; 2 is the number of seeded videos in category 145.
        TestApp.waitFor(() -> list.getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("八段锦教学视频", ((TextView) first.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("时间:2024-10-01", ((TextView) first.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals("240 次", ((TextView) first.findViewById(R.id.tv_video_click)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_video_img).getVisibility());
        View last = list.getAdapter().getView(1, null, list);
        // Row 1 is the last of two rows, and the asserts pin that it shows neither its image nor
        // the divider below it.
        assertEquals(View.GONE, last.findViewById(R.id.iv_video_img).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.linear_next_line).getVisibility());

        // With a null view only the position reaches the list's item listener, and the shadow
        // records the started intent instead of launching the screen.
        list.performItemClick(null, 0, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSLPensionVideoShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("1041", ((DisplayIntroduceItemInfo) show.getSerializableExtra("VideoItem")).getId());

        // The videos are taken down on the server; a pull to refresh must leave no stale row behind.
        List<Map<String, Object>> articles = serverRows("articles");
        // The copy holds every row of every category, so the finally block can restore the whole
        // table in its first order.
        List<Map<String, Object>> kept = new ArrayList<>(articles);
        articles.removeIf(a -> "145".equals(a.get("category_id")));
        try {
            TestApp.drag(activity.findViewById(R.id.springview), 10, 800);
            // The reload shows a progress dialog, and waiting for it to close means the empty
            // reply has been applied before the count is read.
            TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, list.getCount());
        } finally {
            articles.clear(); // back as it was, in its order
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

/*
 * Opens the multifunction room screen with a room name. It waits for the article to load, then
 * checks the title, the publish time and view count line, and the address the web view loaded.
 */
package com.weldator.dslyinhepension.secondview.multifunctionroomview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.NoScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiFunctionRoomActivityTest {

    @Test
    public void showsTheServiceHallArticleAndLoadsItsPage() {
        Intent intent = new Intent().putExtra("RoomName", "多功能服务厅");
        MultiFunctionRoomActivity activity = Robolectric.buildActivity(MultiFunctionRoomActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // An empty title means the article request has not returned yet.
        TestApp.waitFor(() -> title.getText().length() > 0);
        assertEquals("多功能服务厅", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("多功能服务厅", title.getText().toString());
        String timeAndViews = ((TextView) activity.findViewById(R.id.tv_time_clicknum)).getText().toString();
        // Only the publish time is fixed; the view count may be any whole number, so a regex
        // checks that line, with two spaces before the count.
        assertTrue(timeAndViews, timeAndViews.matches("2024-09-20 10:00:00  \\d+次浏览"));
        NoScrollWebView web = activity.findViewById(R.id.web_content);
        // The shadow records the last address given to the web view, which shows the page was
        // loaded and not only the text.
        assertEquals("http://www.pension-service.example/news/mshow-5303.html", shadowOf(web).getLastLoadedUrl());
    }
}

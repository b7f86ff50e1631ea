/*
 * Opens the article screen for one article id and checks that the title comes from the intent. It
 * also checks that the article's heading, time and view count come from the server, and that the
 * article page is loaded into the web view.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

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
public class DSLReadContentActivityTest {

    @Test
    public void showsTheArticle() {
        Intent intent = new Intent().putExtra("DisplayInfoId", "1001").putExtra("Title", "详情");
        DSLReadContentActivity activity = Robolectric.buildActivity(DSLReadContentActivity.class, intent).setup().get();
        NoScrollWebView web = activity.findViewById(R.id.web_content);
        // The details and the page address arrive asynchronously, so the test waits until the web
        // view has been given a URL.
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("详情", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("社区重阳节敬老活动圆满举行", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String timeAndClicks = ((TextView) activity.findViewById(R.id.tv_time_clicknum)).getText().toString();
        // Two spaces separate the time from the count, and the count is matched as any run of
        // digits rather than a fixed value.
        assertTrue(timeAndClicks, timeAndClicks.matches("2024-10-12 09:30:00  \\d+次浏览"));
        assertEquals("http://www.service-portal.example/news/mshow-1001.html", shadowOf(web).getLastLoadedUrl());
    }
}

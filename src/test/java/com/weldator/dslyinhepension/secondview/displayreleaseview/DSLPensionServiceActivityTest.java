/*
 * Opens the service article screen with a title, a category and a channel, and checks that it
 * loads the newest article's page into its web view. The second test removes the banner route from
 * the server so that call fails. It then checks that the error toast appears and that the page
 * still loads.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.widgets.NoScrollWebView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DSLPensionServiceActivityTest {

    /**
     * Shared by both tests; the extras pick category 3 in channel 6 and set the title shown in the
     * bar.
     */
    private static final Intent PROVIDERS = new Intent().putExtra("Title", "养老助残服务商").putExtra("CategoryId", "3").putExtra("ChannelId", "6");

    @Test
    public void showsTheNewestProviderPage() {
        DSLPensionServiceActivity activity = Robolectric.buildActivity(DSLPensionServiceActivity.class, PROVIDERS).setup().get();
        NoScrollWebView web = activity.findViewById(R.id.web_content);
        // The page address comes from the server, so the test polls until the web view has been
        // given a URL.
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("养老助残服务商", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("http://www.service-portal.example/news/mshow-1031.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedBannerStillLoadsThePage() throws Exception {
        // ROUTES is a non-public static field, hence getDeclaredField and setAccessible before
        // reading it with a null target.
        Field f = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getDeclaredField("ROUTES");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> routes = (Map<String, Object>) f.get(null);
        // With the route removed, the server answers that path with a 404, which the toast below
        // reports; the removed handler is kept for finally.
        Object banner = routes.remove("/api/guide/gettopimgbycallindex");
        try {
            DSLPensionServiceActivity activity = Robolectric.buildActivity(DSLPensionServiceActivity.class, PROVIDERS).setup().get();
            NoScrollWebView web = activity.findViewById(R.id.web_content);
            TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertEquals("服务器错误(404)!", ShadowToast.getTextOfLatestToast());
            // The same page as in the first test still loads, so the failed banner did not stop
            // the article from being fetched.
            assertEquals("http://www.service-portal.example/news/mshow-1031.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            routes.put("/api/guide/gettopimgbycallindex", banner);
        }
    }
}

/*
 * Starts the web page screen with a title and an address in its intent extras. It then checks that
 * the title bar shows that title and that the web view was asked to load that address.
 */
package com.weldator.dslyinhepension.secondview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowUrlWebActivityTest {

    @Test
    public void showsThePageUnderItsTitle() {
        Intent intent = new Intent().putExtra("UrlTitle", "康乐网上商城").putExtra("Url", "http://www.shop.example/index.html");
        ShowUrlWebActivity activity = Robolectric.buildActivity(ShowUrlWebActivity.class, intent).setup().get();
        assertEquals("康乐网上商城", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to loadUrl instead of fetching
        // it, so this checks the request the screen made, not a rendered page.
        assertEquals("http://www.shop.example/index.html", shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadedUrl());
    }
}

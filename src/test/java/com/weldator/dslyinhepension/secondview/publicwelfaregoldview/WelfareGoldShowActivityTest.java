/*
 * Checks that the introduction page turns the escaped HTML it receives in the "WelfareGold" extra
 * into styled text. Relative image paths in that text become full addresses on the site. The text
 * is waited for because it is set after setup.
 */
package com.weldator.dslyinhepension.secondview.publicwelfaregoldview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelfareGoldShowActivityTest {

    @Test
    public void showsTheIntroductionWithItsImagesFromTheSite() {
        // The Association text as the fund page hands it on: HTML with the reply's &quot, &lt; and &gt; markers.
        String association = "&lt;h3&gt;助老公益金简介&lt;/h3&gt;&lt;p&gt;用于困难老人的救助。&lt;/p&gt;"
                + "&lt;p&gt;&lt;img src=&quot/upload/gyj/intro.png&quot/&gt;&lt;/p&gt;";
        // The extra is passed still escaped, so the page itself has to turn &lt;, &gt; and &quot
        // back into markup before rendering it.
        Intent intent = new Intent().putExtra("WelfareGold", association);
        WelfareGoldShowActivity activity = Robolectric.buildActivity(WelfareGoldShowActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        TestApp.waitFor(() -> content.getText().toString().contains("助老公益金简介"));
        assertEquals("简介章程", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertTrue(content.getText().toString().contains("用于困难老人的救助。"));
        // getSpans over the whole text collects every ImageSpan; the one img tag gives one span,
        // whose source is the relative path with the site's base address put in front.
        ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("http://www.welfare-app.example/upload/gyj/intro.png", images[0].getSource());
    }
}

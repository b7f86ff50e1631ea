/*
 * Shows the sign-in reward screen twice with the same intent. The look button closes the screen
 * and opens the bean screen, and the other button only closes it.
 */
package com.weldator.dslyinhepension.secondview.mrqdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.secondview.silverbeanview.SilverBeanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRQDMainActivityTest {

    @Test
    public void showsTheRewardAndLeadsToTheBeansOrCloses() {
        // The SliverNum extra is shown with the bean suffix added, so 20 reads as 20 beans.
        Intent intent = new Intent().putExtra("SliverNum", "20");
        MRQDMainActivity activity = Robolectric.buildActivity(MRQDMainActivity.class, intent).setup().get();
        assertEquals("20银豆", ((TextView) activity.findViewById(R.id.tv_get_num)).getText().toString());
        activity.findViewById(R.id.relative_look).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SilverBeanMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new screen is needed because the first one has already finished.
        MRQDMainActivity again = Robolectric.buildActivity(MRQDMainActivity.class, intent).setup().get();
        again.findViewById(R.id.relative_ikonw).performClick();
        assertTrue(again.isFinishing());
        // The close button starts nothing, so no next activity is queued.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}

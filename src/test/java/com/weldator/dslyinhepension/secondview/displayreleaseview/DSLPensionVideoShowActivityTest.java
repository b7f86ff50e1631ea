/*
 * Opens the video screen with an item that carries only an id, waits for its loading dialog to
 * close, and presses play. It checks that the player replaces the play button, that the address
 * fetched for the item is given to the VideoView, and that playback starts once the prepared
 * listener fires.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.weldator.dslyinhepension.R;
import com.weldator.dslyinhepension.TestApp;
import com.weldator.dslyinhepension.secondview.displayreleaseview.model.DisplayIntroduceItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DSLPensionVideoShowActivityTest {

    @Test
    public void playsTheVideoOfTheItem() {
        // Only the id is set, so the video address checked below must come from what the screen
        // fetches for that id.
        DisplayIntroduceItemInfo item = new DisplayIntroduceItemInfo();
        item.setId("1041");
        Intent intent = new Intent().putExtra("VideoItem", item);
        DSLPensionVideoShowActivity activity = Robolectric.buildActivity(DSLPensionVideoShowActivity.class, intent).setup().get();
        // The loading dialog closing marks the end of the fetch, so the video address is known
        // before play is pressed.
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.play_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_player).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals("http://www.pension-app.example/upload/video/baduanjin.mp4", video.getVideoURIString());
        // Robolectric never prepares media by itself, so the test calls the screen's prepared
        // listener by hand, passing null for the MediaPlayer.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}

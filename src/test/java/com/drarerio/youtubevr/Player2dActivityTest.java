/*
 * Starts Player2dActivity with a link in the videoPath_plain extra. Through Robolectric's
 * VideoView shadow it checks that the view got exactly that URI and was told to start.
 */
package com.drarerio.youtubevr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class Player2dActivityTest {

    @Test
    public void playsTheGivenLink() {
        // No server runs here; the shadow only stores the link and never fetches it.
        String link = "http://127.0.0.1:8089/streams/vid03.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player2dActivity.class)
                .putExtra(MainActivity.videoPath_plain, link);
        // setup runs create, start and resume, so onCreate has already set the video and started
        // it.
        Player2dActivity activity = Robolectric.buildActivity(Player2dActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(link, video.getVideoURIString());
        // START is the shadow's record of the last call made on the view; no playback takes place.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}

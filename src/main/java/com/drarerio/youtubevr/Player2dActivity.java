/*
 * Plays a flat video. It reads the link string from the starting intent's extra under
 * MainActivity.videoPath_plain and starts the layout's VideoView on it as soon as the screen is
 * created.
 */
package com.drarerio.youtubevr;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.drarerio.youtubevr.FrameUtils.MyActivity;

/**
 * Plays a flat video from the direct link given under MainActivity.videoPath_plain.
 */
public class Player2dActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player2d);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // Uri.parse throws NullPointerException when the extra is missing, so a caller must always
        // put the link.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(MainActivity.videoPath_plain)));
        videoView.start();
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }
}

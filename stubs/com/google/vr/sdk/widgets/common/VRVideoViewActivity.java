/*
 * Stand-in for the VR video renderer of Google's VR SDK, which no registry here serves: it plays the
 * link given under "videoPath" flat, in a VideoView.
 */
package com.google.vr.sdk.widgets.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VRVideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        videoView.start();
    }
}

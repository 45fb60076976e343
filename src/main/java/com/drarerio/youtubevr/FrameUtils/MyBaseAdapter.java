/*
 * Base for list adapters: debug logging, the default typeface and an abstract
 * onTaskComplete(result, key). The activity passed to the constructor is not kept.
 */
package com.drarerio.youtubevr.FrameUtils;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters, made with the activity that shows the list.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    public MyBaseAdapter(Activity activity) {
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public Typeface getFonts() {
        return Typeface.DEFAULT;
    }

    public abstract void onTaskComplete(String result, String key);
}

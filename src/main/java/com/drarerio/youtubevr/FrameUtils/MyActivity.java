/*
 * Gives every screen the same helpers: debug logging, short toasts, the default typeface, a check
 * for a connected active network and a way to start another activity with optional extras.
 * Subclasses must supply onTaskComplete(result, key), which the screens shown here leave empty.
 */
package com.drarerio.youtubevr.FrameUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * Base of the app's screens: logging, toasts, the text typeface, the network check and starting
 * another screen.
 */
public abstract class MyActivity extends AppCompatActivity {

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Typeface getFonts() {
        return Typeface.DEFAULT;
    }

    public boolean isNetworkConnectionAvailable() {
        // With no active network getActiveNetworkInfo gives null, which counts as no connection; a
        // network that exists but is still connecting counts as none too.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void startMyActivity(Class<?> activity) {
        // A null bundle starts the activity with no extras at all.
        startMyActivity(activity, null);
    }

    // The bundle becomes the started intent's extras, where the players read their links.
    public void startMyActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public abstract void onTaskComplete(String result, String key);
}

/*
 * Fragment base whose log, toast, network check and activity-start helpers all forward to the
 * hosting activity, cast to MyActivity, so their behaviour is MyActivity's.
 */
package com.drarerio.youtubevr.FrameUtils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the same helpers as MyActivity, run by the hosting screen.
 */
public abstract class MyFragment extends Fragment {

    /**
     * The cast throws ClassCastException if the host is not a MyActivity, and getActivity() is
     * null while the fragment is detached, so every helper needs an attached fragment inside a
     * MyActivity.
     */
    private MyActivity host() {
        return (MyActivity) getActivity();
    }

    public void log(String tag, String message) {
        host().log(tag, message);
    }

    public void toast(String message) {
        host().toast(message);
    }

    public boolean isNetworkConnectionAvailable() {
        return host().isNetworkConnectionAvailable();
    }

    public void startMyActivity(Class<?> activity) {
        host().startMyActivity(activity);
    }

    public void startMyActivity(Class<?> activity, Bundle bundle) {
        host().startMyActivity(activity, bundle);
    }

    public abstract void onTaskComplete(String result, String key);
}

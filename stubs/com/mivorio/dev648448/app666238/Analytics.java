package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: each call is written to the log
 * and nothing is sent anywhere.
 */
final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    static void trackFragment(Fragment fragment) {
        Log.i(TAG, "fragment " + fragment.getClass().getSimpleName());
    }

    static void startTracking(Activity activity, String screen) {
        Log.i(TAG, "start " + screen + " " + activity.getClass().getSimpleName());
    }

    static void stopTracking(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }

    static void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    static void trackEvent(String category, String action) {
        Log.i(TAG, "event " + category + " / " + action);
    }
}

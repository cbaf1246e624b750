/*
 * Routes every screen start through one static call that hands the intent to the activity.
 */
package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
final class ActivityStarter {
    private ActivityStarter() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

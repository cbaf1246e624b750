package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Sets the accepted eula preference to {@code true} and dismisses the given {@link
 * android.content.DialogInterface DialogInterface}.
 */
final class AcceptEulaListener implements DialogInterface.OnClickListener {
    final Activity activity;

    /**
     * @param activity the {@link android.app.Activity Activity} whose preferences store
     * the accepted state.
     */
    AcceptEulaListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // set flag to true in default preferences
        new AcceptEulaTask(activity).execute();
        dialog.dismiss();
    }
}

package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given {@link android.app.Activity Activity} and cancels the given {@link
 * android.content.DialogInterface DialogInterface}.
 */
final class CancelEulaListener implements DialogInterface.OnClickListener {
    final Activity activity;

    /**
     * @param activity the {@link android.app.Activity Activity} to finish when the cancel
     * button is pushed.
     */
    CancelEulaListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the dialog, then finishes the activity, so declining leaves the screen.
        dialog.cancel();
        activity.finish();
    }
}

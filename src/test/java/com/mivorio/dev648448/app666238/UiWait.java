package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start a screen as a user does, and wait for work done off the main thread. */
final class UiWait {
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen and, when the licence agreement shows, accepts it with its button. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        T activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean(AcceptEulaTask.PREF_ACCEPTED_EULA, false));
        }
        return controller;
    }
}

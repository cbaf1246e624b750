/*
 * The launcher screen is found by asking the package manager for MAIN/LAUNCHER activities limited
 * to this package, then built by Robolectric from the resolved class name. The test polls until
 * every grid cell has a drawable, then prints the action bar title, the message of a dialog still
 * showing, and one line per cell. A cell's line pairs the file name at the same index in
 * photo_index_files with "shown" or "not loaded".
 */
package com.mivorio.dev648448.app666238;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: launches the screen that the manifest's MAIN/LAUNCHER names, as the Android host
 * would, lets the thumbnail loads finish and prints what the screen shows. Not run by a plain
 * "mvn test"; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setPackage restricts the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first match wins. The class must extend AppCompatActivity or asSubclass throws
        // ClassCastException.
        Class<?> screen = Class.forName(found.get(0).activityInfo.name);
        AppCompatActivity activity = (AppCompatActivity) Robolectric
                .buildActivity(screen.asSubclass(AppCompatActivity.class), launcher).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        UiWait.until(() -> allLoaded(grid));

        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog was ever shown, hence the check before
        // reading its message.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        // Child i is taken as item i when looking up its file name.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + i + ": " + activity.getResources()
                    .getStringArray(R.array.Gallery102445_photo_index_files)[i]
                    + (thumbnail.getDrawable() != null ? " shown" : " not loaded"));
        }
    }

    /**
     * Returns true only when the grid has at least one child and every child's thumbnail has a
     * drawable. An empty grid counts as not loaded, so polling goes on until cells are bound.
     */
    private static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}

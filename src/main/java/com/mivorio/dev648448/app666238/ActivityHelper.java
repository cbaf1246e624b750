/*
 * Static helpers shared by activities. getActivityIndex finds where the calling activity's class
 * sits in a string-array resource. handleOptionsItem routes options-menu selections to the
 * preferences screen, to up navigation or to the about screen. Neither method keeps any state
 * between calls.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class ActivityHelper {
    /**
     * Returns the position of the context's own class among the array entries, or -1 when no entry
     * matches. For example, with package com.x the entry Main matches only the class com.x.Main.
     */
    static int getActivityIndex(Context activity) {
        String[] activityClasses = activity.getResources().getStringArray(R.array.activity_000_classes);

        final String className = activity.getClass().getName();
        final String packageName = activity.getPackageName() + ".";

        int index = -1;

        for (int candidateIndex = 0, maxIndex = activityClasses.length; candidateIndex < maxIndex; candidateIndex++) {
            // Entries are names relative to the app package, so the package and a dot are prefixed
            // before the exact, case-sensitive comparison.
            final String targetClassName = packageName + activityClasses[candidateIndex];
            if (className.equals(targetClassName)) {
                index = candidateIndex;
                break;
            }
        }

        return index;
    }

    /*
    * Handles navigation and user initiated actions
    * (ie preferences menu item)
    */
    static boolean handleOptionsItem(final AppCompatActivity activity, final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            //Preferences
            case R.id.preferences:
                Intent intent = new Intent(activity, MivorioPreferencesActivity.class);
                // CLEAR_TOP reuses a preferences activity already in the task and finishes
                // anything above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            //Navigation
            case android.R.id.home:
                result = NavigationHelper.navigateUp(activity);
                break;
            case R.id.about:
                result = NavigationHelper.showAbout(activity);
                break;
            default:
                // Unknown ids return false so the caller can fall back to default menu handling.
                result = false;
                break;
        }
        return result;
    }
}

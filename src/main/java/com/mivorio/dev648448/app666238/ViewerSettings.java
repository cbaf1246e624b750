/*
 * Computes the viewer's photo size limit from the display: both bounds take the longer screen
 * side, so one limit covers portrait and landscape alike.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

/** The largest photo size the viewer needs on this screen, in either orientation. */
final class ViewerSettings implements Serializable {
    final int maxWidth;
    final int maxHeight;

    private ViewerSettings(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    static ViewerSettings get(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. a 1080x1920 display gives 1920 for both width and height.
        int longest = Math.max(metrics.widthPixels, metrics.heightPixels);
        return new ViewerSettings(longest, longest);
    }
}

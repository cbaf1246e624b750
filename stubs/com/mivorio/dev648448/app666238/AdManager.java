package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: the content slot gets a plain labelled
 * placeholder when the screen enables ads, and is collapsed otherwise. No ad is fetched.
 */
final class AdManager {
    private AdManager() {
    }

    static void showContentAd(MivorioActivity activity, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (activity.isAdEnabled()) {
            TextView placeholder = new TextView(activity);
            placeholder.setText(R.string.advertisement);
            layout.addView(placeholder);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    static void onDashboardCreated() {
    }

    /** Shows no interstitial, so back navigation is never taken. */
    static boolean handleBackNavigation(Activity activity) {
        return false;
    }
}

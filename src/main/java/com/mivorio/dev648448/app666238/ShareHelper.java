/*
 * Builds a plain-text send intent carrying share_app_text with the app name filled in, and returns
 * it wrapped in a chooser titled share_using.
 */
package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.Intent;

/** Builds the intent that shares the app itself as text. */
final class ShareHelper {
    private ShareHelper() {
    }

    static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.share_app_text, activity.getString(R.string.app_name)));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}

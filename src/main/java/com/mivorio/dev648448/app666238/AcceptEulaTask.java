package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Sets the accept eula state in the default {@link android.content.SharedPreferences
 * SharedPreferences}.
 */
final class AcceptEulaTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    /**
     * @param context the current {@link android.content.Context Context}
     */
    AcceptEulaTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREF_ACCEPTED_EULA, true);
        // Writes synchronously, which is acceptable because this runs off the main thread.
        editor.commit();
        return null;
    }

    final static String PREF_ACCEPTED_EULA = "accepted_eula";
}

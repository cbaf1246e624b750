/*
 * Preference fragment that only reports itself to Analytics on creation and adds no preferences
 * itself.
 */
package com.mivorio.dev648448.app666238;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
	
	public MivorioPreferencesFragment() {
		super();
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Analytics.trackFragment(this);
	}
}

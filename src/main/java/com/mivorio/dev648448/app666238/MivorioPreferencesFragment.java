package com.mivorio.dev648448.app666238;

import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {
	
	public MivorioPreferencesFragment() {
		super();
	}

	@Override
	public final void a() {
        Analytics.trackFragment(this);
	}
}

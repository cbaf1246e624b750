/*
 * Preferences screen that places the preferences fragment in the pref_content container. It
 * installs the layout's toolbar, if present, as the action bar with an up arrow and title. Home
 * finishes the activity, and Analytics tracking starts in onStart and stops in onStop.
 */
package com.mivorio.dev648448.app666238;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class MivorioPreferencesActivity extends AppCompatActivity {
	
	protected Toolbar toolbar;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.preferences_layout);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.pref_content, new MivorioPreferencesFragment())
			.commit();
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setTitle(R.string.options_menu_preferences);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// After finishing, the item still goes to super, whose return value is used.
			finish();
			break;
		};
		
		return super.onOptionsItemSelected(item);
	};	
	
	@Override
	protected void onStart() {
		super.onStart();
        Analytics.startTracking(this, "Prefs");
	}

	@Override
	protected void onStop() {
		super.onStop();
        Analytics.stopTracking(this);
    }
}

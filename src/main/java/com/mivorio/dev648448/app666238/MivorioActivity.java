package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of the app's screens: toolbar, navigation drawer listing the screens, Up on content
 * screens, the licence agreement until it is accepted, and screen tracking. It holds no anonymous
 * classes, as MivorioActivity$1 and MivorioActivity$2 are top-level classes of their own.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    MivorioActivity$1 drawerToggle;

    protected abstract void setContentLayout();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract boolean isContentActivity();

    protected abstract boolean isAdEnabled();

    protected void setupActivity() {
        setContentLayout();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerToggle = new MivorioActivity$1(this, this, drawerLayout, toolbar);
            drawerLayout.addDrawerListener(drawerToggle);
            setupDrawerList(drawerLayout);
            if (isContentActivity()) {
                // Content screens show Up instead of the drawer indicator.
                drawerToggle.setDrawerIndicatorEnabled(false);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                drawerToggle.setToolbarNavigationClickListener(new MivorioActivity$2(this));
            }
            drawerToggle.syncState();
        }
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AcceptEulaTask.PREF_ACCEPTED_EULA, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.eula_title)
                    .setMessage(R.string.eula_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.eula_accept, new AcceptEulaListener(this))
                    .setNegativeButton(R.string.eula_decline, new CancelEulaListener(this))
                    .show();
        }
    }

    /** Lists the screens of activity_000_classes by title; a tap starts the screen. */
    private void setupDrawerList(final DrawerLayout drawerLayout) {
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        if (drawerList == null) {
            return;
        }
        final String[] classes = getActivityClasses();
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawer(Gravity.START);
            Intent intent = new Intent();
            intent.setClassName(this, getPackageName() + "." + classes[position]);
            ActivityStarter.start(this, intent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startTracking(this, getActivityType());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopTracking(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /** Tells whether ads of the given network are shown; this app's network "none" shows none. */
    static final class AdHelper {
        static boolean isEnabled(Context context, String network) {
            return !"none".equals(network);
        }
    }
}

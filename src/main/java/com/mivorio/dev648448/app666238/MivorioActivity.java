/*
 * A base screen that builds its toolbar, navigation drawer and licence prompt in setupActivity,
 * after the subclass has set its layout. The drawer list pairs the titles array with
 * getActivityClasses by position and starts the chosen screen through ActivityStarter. On content
 * screens, DrawerToggle shows Up instead of the drawer icon, and UpClickListener lets AdManager
 * handle the click before falling back to onBackPressed. Analytics tracking starts in onStart and
 * stops in onStop. Menu items go to ActivityHelper before the default handling.
 */
package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of the app's screens: toolbar, navigation drawer listing the screens, Up on content
 * screens, the licence agreement until it is accepted, and screen tracking.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Stays null when the layout has no drawer_layout; UpClickListener reads it and is only
     * installed after it is assigned.
     */
    DrawerToggle drawerToggle;

    /**
     * Runs first in setupActivity, so it must set the content view before any of the findViewById
     * calls there.
     */
    protected abstract void setContentLayout();

    /**
     * Class names relative to the app package, in the same order as activity_000_titles, because a
     * tap on title i starts entry i.
     */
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
            drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar);
            drawerLayout.addDrawerListener(drawerToggle);
            setupDrawerList(drawerLayout);
            if (isContentActivity()) {
                // Content screens show Up instead of the drawer indicator.
                drawerToggle.setDrawerIndicatorEnabled(false);
                // Can be null when no toolbar was installed and the theme gives no action bar; in
                // that case Up is not shown, but the click listener is still set.
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                drawerToggle.setToolbarNavigationClickListener(new UpClickListener(this));
            }
            // Called after the indicator choice so the toggle's icon matches both the drawer's
            // current state and the Up setting.
            drawerToggle.syncState();
        }
        // A missing preference counts as not accepted, so the dialog shows on every setup until
        // AcceptEulaTask stores true; being not cancelable means only a button dismisses it.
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
            // Example: an entry "DetailActivity" in package com.example resolves to
            // com.example.DetailActivity.
            intent.setClassName(this, getPackageName() + "." + classes[position]);
            ActivityStarter.start(this, intent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopTracking in onStop, so each visible period of the screen is tracked
        // once.
        Analytics.startTracking(this, getActivityType());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopTracking(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActivityHelper gets the first chance at the item; only when it returns false does the
        // platform default see it.
        return ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /** Tells whether ads of the given network are shown; this app's network "none" shows none. */
    static final class AdHelper {
        static boolean isEnabled(Context context, String network) {
            // Example: "none" gives false; any other string, and null as well, gives true.
            return !"none".equals(network);
        }
    }

    static final class DrawerToggle extends ActionBarDrawerToggle
    {
        final MivorioActivity owner;

        public final void onDrawerClosed(View view)
        {
            super.onDrawerClosed(view);
            // Invalidating makes the menu be prepared again, so its items can follow whether the
            // drawer is open.
            owner.invalidateOptionsMenu();
        }

        public final void onDrawerOpened(View view)
        {
            super.onDrawerOpened(view);
            owner.invalidateOptionsMenu();
        }

        public final void onDrawerStateChanged(int newState)
        {
            super.onDrawerStateChanged(newState);
        }

        DrawerToggle(MivorioActivity owner, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar)
        {
            // The two strings are the descriptions announced for opening and closing the drawer.
            super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            this.owner = owner;
        }
    }

    static final class UpClickListener
        implements android.view.View.OnClickListener
    {
        final MivorioActivity owner;

        public final void onClick(View view)
        {
            
            // When the toggle's drawer indicator is enabled, the click is ignored and no back navigation happens.
            if (owner.drawerToggle.isDrawerIndicatorEnabled())
            {
                return;
            }
            
            // A true result means AdManager took over the navigation, so onBackPressed is skipped.
            if (!AdManager.handleBackNavigation(owner)) {
                owner.onBackPressed();
            }
        }

        UpClickListener(MivorioActivity owner)
        {
            super();
            this.owner = owner;
        }
    }
}

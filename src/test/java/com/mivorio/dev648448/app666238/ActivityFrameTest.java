/*
 * Robolectric tests that drive the shared screen behaviour through the app's gallery screens and a
 * dashboard subclass: the licence dialog, the drawer, Up, the options menu and sharing. Started
 * screens are read from Robolectric's record of started intents rather than launched, and dialogs
 * through the latest one ShadowDialog saw. The accepted-licence preference written in one step
 * decides whether the next screen shows the dialog, and ExampleDashboard.hidden must be set before
 * a dashboard is built.
 */
package com.mivorio.dev648448.app666238;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFrameTest {

    /** A dashboard screen as a subclass of the base would write it. */
    public static class ExampleDashboard extends DashboardActivity {
        /**
         * Static so the test can choose the action bar mode before the activity exists; it stays
         * set until changed.
         */
        static boolean hidden;

        @Override
        public void onCreate(Bundle bundle) {
            // AppCompat needs an AppCompat theme in place before super.onCreate builds the decor.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(bundle);
        }

        @Override
        protected boolean hasContentAd() {
            return true;
        }

        @Override
        protected boolean hasHiddenActionBar() {
            return hidden;
        }

        @Override
        protected void setContentLayout() {
        }

        @Override
        public String[] getActivityClasses() {
            // The drawer builds packageName + "." + entry, so the nested class needs its binary
            // name with $.
            return new String[] {"Gallery102445", "ActivityFrameTest$ExampleDashboard"};
        }

        @Override
        protected String getActivityType() {
            return "Dashboard";
        }

        @Override
        protected boolean isContentActivity() {
            return false;
        }

        @Override
        protected boolean isAdEnabled() {
            return false;
        }
    }

    /**
     * A dismissed latest dialog counts as none, so a closed licence dialog reads as null.
     */
    private static AlertDialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void eulaShowsUntilAcceptedAndDeclineClosesTheScreen() throws Exception {
        Gallery102445 declined = Robolectric.buildActivity(Gallery102445.class).setup().get();
        AlertDialog eula = showingDialog();
        assertFalse(shadowOf(eula).isCancelable());
        eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work queued by the click so the finishing has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        Robolectric.buildActivity(Gallery102445.class).setup();
        showingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check continues only once the accepted flag reads true in the default preferences.
        UiWait.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(AcceptEulaTask.PREF_ACCEPTED_EULA, false));
        assertEquals(null, showingDialog());
        // Clears the remembered dialog so the next assertion sees only what the new screen shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(Gallery102445.class).setup();
        assertEquals(null, showingDialog());
    }

    @Test
    public void drawerListsTheScreensAndStartsTheOneTapped() throws Exception {
        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        ListView list = viewer.findViewById(R.id.drawer_list);
        // The host list lays out no rows by itself; this creates them so row 0 can be read.
        shadowOf(list).populateItems();
        assertEquals("Photo Index", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        // The tap is recorded as a started intent naming the screen class.
        assertEquals(Gallery102445.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upOnTheViewerGoesBack() throws Exception {
        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        // Content screens turn off the drawer indicator, which lets the navigation click through
        // to back navigation.
        assertFalse(viewer.drawerToggle.isDrawerIndicatorEnabled());
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar, which covers the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void optionsOpenPreferencesAboutAndUp() throws Exception {
        Gallery102445_Content viewer = UiWait.start(Gallery102445_Content.class, new Intent()).get();
        shadowOf(viewer).clickMenuItem(R.id.preferences);
        Intent preferences = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MivorioPreferencesActivity.class.getName(), preferences.getComponent().getClassName());

        MivorioPreferencesActivity screen = Robolectric.buildActivity(MivorioPreferencesActivity.class, preferences).setup().get();
        assertEquals("Preferences", screen.getSupportActionBar().getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.pref_content) instanceof MivorioPreferencesFragment);
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());

        shadowOf(viewer).clickMenuItem(R.id.about);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = showingDialog();
        assertEquals(viewer.getString(R.string.app_name), ((TextView) about.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The version text comes from the package's versionName through the about_version string.
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        // Up is taken where the manifest names a parent (the host does not act on navigateUpTo).
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The index screen is expected to leave home unhandled.
        assertFalse(UiWait.start(Gallery102445.class, new Intent()).get()
                .onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void dashboardSharesTheAppAndHidesItsActionBarWhenAsked() throws Exception {
        // Set before each build, so the flag the new dashboard reads is the one this step wants.
        ExampleDashboard.hidden = false;
        ExampleDashboard shown = Robolectric.buildActivity(ExampleDashboard.class).setup().get();
        assertEquals(1, shown.menuIndex);
        assertTrue(shown.getSupportActionBar().isShowing());
        shadowOf(shown).clickMenuItem(R.id.share);
        // The started intent is the chooser; the actual send intent sits in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shown.getString(R.string.share_app_text, shown.getString(R.string.app_name)),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shown.onOptionsItemSelected(new RoboMenuItem(0x7f7f7f7f)));

        ExampleDashboard.hidden = true;
        ExampleDashboard hidden = Robolectric.buildActivity(ExampleDashboard.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.menuIndex);
    }
}

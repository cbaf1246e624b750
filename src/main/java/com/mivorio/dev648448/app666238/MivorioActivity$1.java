package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle bound to the owning activity; rebuilds the options menu whenever the drawer fully
 * opens or closes.
 */
final class MivorioActivity$1 extends android.support.v7.app.ActionBarDrawerToggle
{
    final MivorioActivity this$0;

    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // Forces onCreateOptionsMenu to run again so menu items match the new drawer state.
        this$0.invalidateOptionsMenu();
    }

    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        this$0.invalidateOptionsMenu();
    }

    public final void onDrawerStateChanged(int i)
    {
        super.onDrawerStateChanged(i);
    }

    MivorioActivity$1(MivorioActivity andromoactivity, Activity activity, DrawerLayout drawerlayout, Toolbar toolbar)
    {
        super(activity, drawerlayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this$0 = andromoactivity;
    }
}

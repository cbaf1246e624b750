package com.mivorio.dev648448.app666238;

import android.view.View;

/**
 * Toolbar navigation click handler for the owning activity.
 */
final class MivorioActivity$2
    implements android.view.View.OnClickListener
{
    final MivorioActivity this$0;

    public final void onClick(View view)
    {
        
        // When the toggle's drawer indicator is enabled, the click is ignored and no back navigation happens.
        if (this$0.drawerToggle.isDrawerIndicatorEnabled())
        {
            return;
        }
        
        // The ad policy gets first chance; onBackPressed runs only if it did not consume the
        // navigation.
        if (!AdManager.handleBackNavigation(this$0)) {
            this$0.onBackPressed();
        }
    }

    MivorioActivity$2(MivorioActivity andromoactivity)
    {
        super();
        this$0 = andromoactivity;
    }
}

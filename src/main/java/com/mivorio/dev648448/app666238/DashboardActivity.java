/*
 * Base for dashboard screens. onCreate either hides the action bar or resolves menuIndex, the
 * position of this activity's class in getActivityClasses(). It then optionally shows a content ad
 * and notifies AdManager. The options menu inflates the dashboard menu plus a share item; share
 * selections start a share intent and everything else goes to ActivityHelper, then super.
 * onDestroy releases the background image's drawables.
 */
package com.mivorio.dev648448.app666238;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity
{

   private ImageView backgroundImage;
   /**
    * -1 until resolved, and stays -1 when the class is not listed or the action bar is hidden.
    */
   int menuIndex;

    public DashboardActivity()
    {
        menuIndex = -1;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle)
    {
        int index = -1;
        super.onCreate(bundle);
        // With a hidden action bar, menuIndex is never resolved.
        if(hasHiddenActionBar())
        {
            ActionBar actionbar = getSupportActionBar();
            if(actionbar != null)
               actionbar.hide();
        } else
        if(menuIndex == -1)
        {
            String activityClasses[] = getActivityClasses();
            String className = getClass().getName();
            // Entries are class names relative to the package. Example: package com.x and entry
            // Main match com.x.Main.
            String packagePrefix = (new StringBuilder()).append(getPackageName()).append(".").toString();
            int candidateIndex = 0;
// Linear search where the first match wins; an empty array leaves index at -1.
search:
            do
            {
                {
                    if(candidateIndex >= activityClasses.length)
                       break search;
                    if(className.equals((new StringBuilder()).append(packagePrefix).append(activityClasses[candidateIndex]).toString()))
                    {
                        index = candidateIndex;
                        break search;
                    }
                    candidateIndex++;
                }
            } while(true);
            menuIndex = index;
        }
        if(hasContentAd())
        {
            // Subclasses returning true from hasContentAd need a contentAdLayout LinearLayout in
            // their content view.
            AdManager.showContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }

        // Runs on every creation, whatever hasContentAd returns.
        AdManager.onDashboardCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getMenuInflater();
        if(menuinflater != null)
           menuinflater.inflate(R.menu.dashboard_options_menu, menu);

        // Added in code with the id that onOptionsItemSelected checks for share.
        MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(menuitem != null)
        {
            menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(menuitem != null)
            {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuitem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

   protected abstract boolean hasContentAd();

   protected abstract boolean hasHiddenActionBar();

   protected void onDestroy()
    {
        super.onDestroy();
        if(backgroundImage != null)
        {
            // Clears both the image and background drawables so the view no longer references
            // them.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = true;
        switch(menuitem.getItemId())
        {
        case R.id.share:
            startActivity(ShareHelper.createShareIntent(DashboardActivity.this));
            break;
        default:
            // Returns false only when neither ActivityHelper nor the superclass handles the item.
            if(!ActivityHelper.handleOptionsItem(DashboardActivity.this, menuitem) && !super.onOptionsItemSelected(menuitem))
               flag = false;
            break;
        }
        return flag;
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }
}

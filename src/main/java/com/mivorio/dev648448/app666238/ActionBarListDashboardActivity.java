/*
 * Abstract dashboard activity base whose subclasses must handle item clicks from adapter views.
 */
package com.mivorio.dev648448.app666238;

import android.widget.AdapterView;

abstract public class ActionBarListDashboardActivity extends DashboardActivity
        implements AdapterView.OnItemClickListener {
}

/*
 * Abstract activity base whose subclasses must handle item clicks from adapter views.
 */
package com.mivorio.dev648448.app666238;

import android.widget.AdapterView;

abstract public class ActionBarListActivity extends MivorioActivity
        implements AdapterView.OnItemClickListener {
}

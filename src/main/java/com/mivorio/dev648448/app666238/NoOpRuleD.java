/*
 * Defines a ViewRule whose hooks do nothing. It reports itself disabled, returns false from both
 * apply methods so no group or view counts as handled, and has priority 0.
 */
package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpRuleD extends ViewRule
{
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean applyToGroup(final Activity activity, final ViewGroup viewGroup, final int n) {
        return false;
    }

    @Override
    protected final boolean applyToView(final Activity activity, final View view) {
        return false;
    }

    @Override
    protected final int getPriority() {
        return 0;
    }
}

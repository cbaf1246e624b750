package com.mivorio.dev648448.app666238;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** A rule applied to the views of a screen. */
public abstract class ViewRule {
    protected abstract boolean isEnabled();

    public abstract boolean applyToGroup(Activity activity, ViewGroup viewGroup, int n);

    protected abstract boolean applyToView(Activity activity, View view);

    protected abstract int getPriority();
}

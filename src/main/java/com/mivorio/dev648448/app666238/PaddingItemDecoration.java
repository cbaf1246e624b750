/*
 * Spaces RecyclerView items and the list edges by a fixed pixel amount equal to 2dp.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds equal spacing around items and around the list itself.
 */
public final class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public PaddingItemDecoration(Context context) {
        Resources r = context.getResources();
        float value = r.getDisplayMetrics().density * 2;
        // Rounds 2dp to the nearest whole pixel. On a density of 1.5 this is 3.0 + 0.5, which
        // truncates to 3.
        spacing = (int) (value + 0.5);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The left-padding check keeps setPadding from running for every item once the parent is
        // already padded. Turning clipping off lets items draw into that padding while scrolling.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding(spacing, spacing, spacing, spacing);
            parent.setClipToPadding(false);
        }
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}

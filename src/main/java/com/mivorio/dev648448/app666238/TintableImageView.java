/*
 * ImageView that tints its image with a color state list taken from its tint attribute, applied as
 * a color filter for the current drawable state. The list is loaded once by either constructor and
 * applied again on state changes when it varies by state.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    /**
     * SRC_IN keeps the drawable's alpha and replaces its colors with the tint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    private ColorStateList tintList;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void applyTint() {
        if (tintList != null) {
            // Picks the color for the view's current state. When no state matches and the list has
            // no default, 0 (fully transparent) is used.
            int color = tintList.getColorForState(getDrawableState(), 0);
            setColorFilter(color, tintMode);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // A missing resource is swallowed, so inflation continues without a tint.
        try {
            if (context != null) {
                TintTypedArray arr =
                        TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                int tintResource = arr.getResourceId(R.styleable.TintableImageView_tint, 0);
                // A referenced color resource is loaded through AppCompatResources. A literal
                // color value has no resource id, so it is read directly as a list.
                if (tintResource != 0) {
                    tintList = AppCompatResources.getColorStateList(context, tintResource);
                } else {
                    tintList = arr.getColorStateList(R.styleable.TintableImageView_tint);
                }
                arr.recycle();
                applyTint();
            }

        } catch (Resources.NotFoundException e) {
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful list gives the same color in every state, so applying it again would
        // change nothing.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}

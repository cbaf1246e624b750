package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
    /** A boolean flag indicating if the panel is currently visible. */
    private boolean visible = false;
    /**
     * Slide and fade length in milliseconds, overridden by the first styled attribute when it is
     * set.
     */
    private int duration = 300;
    private Animation fadeAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);

        duration = a.getInt(
                R.styleable.SlidingPanel_duration,
                duration
        );

        // The typed array must be recycled once its values are read, so it can be reused.
        a.recycle();

        // Loaded once here and added to the slide-out set on each hide.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    /** Sets the visibility of the target view. */
    public final void animateVisibility(final boolean visible, boolean animated) {

        // Repeated calls with the current state do nothing, so a second show or hide never
        // restarts an animation.
        if (visible != this.visible) {
            Rect bounds = new Rect();
            // False when no part of the panel is on screen, in which case hiding skips the
            // animation.
            boolean isOnScreen = this.getLocalVisibleRect(bounds);
            AnimationSet animationSet = new AnimationSet(true);

            Animation slideAnimation = null;

            // The flag changes before any animation runs, so a call made mid-animation is compared
            // against the target state.
            this.visible = visible;

            if (this.visible) {
                // Special layout handling when becoming visible - we must explicitly
                // set the layout parameters to pin the target to the bottom of the
                // parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // These parameters only take effect when the parent is a RelativeLayout.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                this.setLayoutParams(params);
                this.setVisibility(View.VISIBLE);

                if (animated) {
                    // Starts one panel height below the final position; a panel not yet laid out
                    // has height 0 and so does not move.
                    slideAnimation = new TranslateAnimation(0, 0, this.getHeight(), 0);
                }
            } else {
                // The target is visible - animate out and when the animation
                // is complete set the visibility to GONE.
                if (animated && isOnScreen) {
                    slideAnimation = new TranslateAnimation(0, 0, 0, this.getHeight());
                    // The listener sets GONE only once the slide-out ends, so the panel stays
                    // visible while it moves.
                    slideAnimation.setAnimationListener(animationListener);
                    animationSet.addAnimation(fadeAnimation);
                } else {
                    // Either a non-animated request or the view is not on screen,
                    // so the visibility can be set to GONE directly.
                    this.setVisibility(View.GONE);
                }
            }

            // A hide that is not animated, or whose panel is off screen, leaves slideAnimation
            // null and starts nothing.
            if (animated && slideAnimation != null) {
                animationSet.addAnimation(slideAnimation);
                animationSet.setDuration(this.duration);
                // A factor of 1 gives the plain accelerate curve, starting slowly and speeding up.
                animationSet.setInterpolator(new AccelerateInterpolator(1));
                this.startAnimation(animationSet);
            }
        }
    }

    /** Hides the panel when the slide-out animation ends. */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }
        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
        @Override
        public final void onAnimationEnd(Animation animation) {
            // Set the visibility to GONE so the panel no longer takes up space.
            setVisibility(View.GONE);
        }
    };

    /** State of the view - used to save and restore state across configuration changes. */
    static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Written after the superclass state and read back in the same order.
         */
        int visibility;

        private SavedState(Parcel in) {
            super(in);
            // Must be read in the same order writeToParcel writes, after the superclass state.
            visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);
            destination.writeInt(visibility);
        }
    }
}

/*
 * Holds the measurements of a two-pointer gesture between a stored previous event and a new one.
 * updateState records the span vector from pointer 0 to pointer 1 in both events, the midpoint of
 * the current pointers, the time gap and the summed pressures. Span lengths are computed lazily
 * and cached until the next update. previousEvent must be set, and both events must carry at least
 * two pointers, before updateState runs. reset recycles both stored events and clears the gesture
 * flags.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tracks the pointers of a two-finger gesture and the span between them.
 */
public final class PinchGestureDetector
{
    boolean gestureInProgress;
    MotionEvent previousEvent;
    float focusX;
    float focusY;
    float lastSpanRatio;
    float currentPressure;
    float previousPressure;
    long timeDelta;
    float rightSlopEdge;
    float bottomSlopEdge;
    boolean invalidGesture;
    private MotionEvent currEvent;
    private float prevSpanX;
    private float prevSpanY;
    private float currSpanX;
    private float currSpanY;
    private float currentSpanCache;
    private float previousSpanCache;
    Context context;
    OnPinchListener listener;
    /**
     * Edge slop in pixels taken from the view configuration for this context.
     */
    float edgeSlop;

    public PinchGestureDetector(final Context context, final OnPinchListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        this.edgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * Converts pointer 1's view-relative x to screen x by adding the offset between pointer 0's
     * raw and local x, which assumes both pointers share that offset. For example, raw 500, local
     * 100 and pointer 1 at 150 give 550.
     */
    static float secondPointerRawX(final MotionEvent motionEvent) {
        return motionEvent.getRawX() - motionEvent.getX() + motionEvent.getX(1);
    }

    static float secondPointerRawY(final MotionEvent motionEvent) {
        return motionEvent.getRawY() - motionEvent.getY() + motionEvent.getY(1);
    }

    final void reset() {
        if (this.previousEvent != null) {
            this.previousEvent.recycle();
            this.previousEvent = null;
        }
        if (this.currEvent != null) {
            this.currEvent.recycle();
            this.currEvent = null;
        }
        this.invalidGesture = false;
        this.gestureInProgress = false;
    }

    public final float getCurrentSpan() {
        // A value of -1 marks the cache as stale. updateState sets that value, so the length is
        // computed at most once per event. For example, a span of (3, 4) gives 5.
        if (this.currentSpanCache == -1.0f) {
            final float x = this.currSpanX;
            final float y = this.currSpanY;
            this.currentSpanCache = (float)Math.sqrt(x * x + y * y);
        }
        return this.currentSpanCache;
    }

    public final float getPreviousSpan() {
        if (this.previousSpanCache == -1.0f) {
            final float x = this.prevSpanX;
            final float y = this.prevSpanY;
            this.previousSpanCache = (float)Math.sqrt(x * x + y * y);
        }
        return this.previousSpanCache;
    }

    final void updateState(final MotionEvent motionEvent) {
        if (this.currEvent != null) {
            this.currEvent.recycle();
        }
        // Keeps its own copy because the caller's event can be recycled after dispatch. The
        // previous copy is recycled first so it is not leaked.
        this.currEvent = MotionEvent.obtain(motionEvent);
        this.currentSpanCache = -1.0f;
        this.previousSpanCache = -1.0f;
        // Clearing the caches makes the span getters recompute their values for this event.
        this.lastSpanRatio = -1.0f;
        final MotionEvent previous = this.previousEvent;
        final float x = previous.getX(0);
        final float y = previous.getY(0);
        final float x2 = previous.getX(1);
        final float y2 = previous.getY(1);
        final float x3 = motionEvent.getX(0);
        final float y3 = motionEvent.getY(0);
        final float x4 = motionEvent.getX(1);
        final float y4 = motionEvent.getY(1);
        final float spanX = x4 - x3;
        final float spanY = y4 - y3;
        this.prevSpanX = x2 - x;
        this.prevSpanY = y2 - y;
        this.currSpanX = spanX;
        this.currSpanY = spanY;
        // The focus is pointer 0 plus half the span, which is the midpoint of the two pointers.
        // For example, pointers at (100, 200) and (300, 400) give a focus of (200, 300).
        this.focusX = spanX * 0.5f + x3;
        this.focusY = spanY * 0.5f + y3;
        // Elapsed time in milliseconds between the previous event and this one.
        this.timeDelta = motionEvent.getEventTime() - previous.getEventTime();
        this.currentPressure = motionEvent.getPressure(0) + motionEvent.getPressure(1);
        this.previousPressure = previous.getPressure(1) + previous.getPressure(0);
    }

    /**
     * Listener that returns true for every pinch callback.
     */
    public static class SimplePinchListener implements OnPinchListener
    {
        @Override
        public boolean onPinch(final PinchGestureDetector pinchGestureDetector) {
            return true;
        }
    }

    public interface OnPinchListener
    {
        boolean onPinch(final PinchGestureDetector detector);
    }
}

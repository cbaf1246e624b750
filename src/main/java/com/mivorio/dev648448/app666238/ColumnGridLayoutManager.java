/*
 * GridLayoutManager that picks its column count from the RecyclerView's width. On attach it stores
 * the view weakly and computes a span count. If the view has no width yet, a one-shot global
 * layout listener recomputes after the next layout. calculateSpanCount tries column counts upward
 * from the constructor's count and keeps the one whose column width is closest to the preferred
 * item width. Detaching clears the reference, so later calculations return the default count.
 */
package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    
    /**
     * Caps the search at nine counts, from defaultSpanCount through defaultSpanCount + 8.
     */
    private static final int MAX_SPAN_COUNT_STEPS = 9;
    protected int spanCount;
    // The count given at construction; every recalculation starts from it.
    private final int defaultSpanCount;
    
    /**
     * Reset on detach; calculateSpanCount returns defaultSpanCount whenever this is empty.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    
    
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Delete the listener
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            // The listener removes itself first so it runs once. removeOnGlobalLayoutListener only
            // exists from API 16; older releases need the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(defaultSpanCount));
        }
        
    }    
    
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        defaultSpanCount = spanCount;
    }

    /**
     * defaultSpanCount must be positive, since it divides the preferred width and sets the first
     * column count.
     */
    protected final int calculateSpanCount(int defaultSpanCount) {
        int columnCount = defaultSpanCount;
        
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            int recyclerViewWidth = recyclerView.getWidth();
            if (recyclerViewWidth == 0) {
                // Recycler view is not layed out yet, retrieve the width later and 
                // calculate the width
                ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                
                // This call still returns defaultSpanCount; the listener applies the computed
                // count after layout.
                viewTreeObserver.addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                
                // Without adaptive columns the result stays defaultSpanCount.
                if (DeviceUtils.hasAdaptiveColumns(context)) {
                    // Grid view - calculate nr of columns based on screen width and an estimated item width
                    
                    int preferredItemWidth = DeviceUtils.getPreferredGridWidth(context);
                    preferredItemWidth /= defaultSpanCount;
                    
                    int bestWidthDelta = Integer.MAX_VALUE;
                    int lastWidthDelta = Integer.MAX_VALUE;
                    
                    int step = 0;
                    // Example: width 1080, default 2, preferred grid width 600, so item width 300.
                    // 2 columns gives delta 240, 3 gives 60, 4 gives 30, 5 gives 84. The delta
                    // exceeds the previous one, so the loop stops with 4.
                    while (step < MAX_SPAN_COUNT_STEPS) {
                        int numColumns = defaultSpanCount + step;
                        int columnWidth = recyclerViewWidth / numColumns;
                        int widthDelta = Math.abs((columnWidth - preferredItemWidth));
                        if (widthDelta < bestWidthDelta) {
                            bestWidthDelta = widthDelta;
                            columnCount = numColumns;
                        } else if (widthDelta > lastWidthDelta){
                            break;
                        }
                        lastWidthDelta = widthDelta;
                        ++step;
                    }
                }
            }
        }

        return columnCount;
    }
    
    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        
        setSpanCount(calculateSpanCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        
        recyclerViewRef = new WeakReference<>(null);
    }


    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Mirrors the current span count; recalculations start from defaultSpanCount instead.
        this.spanCount = spanCount;
    }

}

/*
 * A grid layout manager that, on adaptive layouts, raises the span count so columns stay near the
 * width the screen would give each base column. baseSpanCount holds the caller's count, and
 * calculated counts go through super.setSpanCount so the base is kept. The RecyclerView is held
 * weakly from attach to detach. If its width is still zero, a one-shot global-layout listener
 * redoes the calculation after layout.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int baseSpanCount;
    /**
     * Holds null whenever the manager is not attached, so calculateSpanCount then returns the base
     * unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removing the listener first makes it run once; before Jelly Bean the method had the
            // older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Calling super skips the override, so baseSpanCount is not replaced by the calculated
            // value.
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.baseSpanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    // Picks the span count (up to 8 above the base) whose column width is closest to the reference width
    protected final int calculateSpanCount(int baseSpanCount) {
        int w;
        int columnWidth;
        int bestDiff;
        int offset;
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        // A width of zero means the view has not been laid out yet, so the real count waits for
        // the listener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isAdaptiveLayout(context)) {
            w = recyclerView.getWidth();
            // The reference width is what one column would get if the base count spanned the whole
            // screen.
            columnWidth = ScreenUtils.getScreenWidth(context) / baseSpanCount;
            bestDiff = Integer.MAX_VALUE;
            int value = baseSpanCount;
            int prevDiff = Integer.MAX_VALUE;
            // Example: screen 1080 and base 2 give a reference of 540; in a 1600-wide view, 2
            // spans give diff 260, 3 give 7, and 4 give 140, which rises above 7, so the loop
            // stops and returns 3.
            for (offset = 0; offset < 9; offset++) {
                int spanCount = baseSpanCount + offset;
                int diff = Math.abs((w / spanCount) - columnWidth);
                if (diff < bestDiff) {
                    value = spanCount;
                    bestDiff = diff;
                } else if (diff > prevDiff) {
                    break;
                }
                prevDiff = diff;
            }
            return value;
        }
        return baseSpanCount;
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A caller's count becomes the new base. Calculated counts bypass this and keep the base.
        this.baseSpanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<>(view);
        // Each attach recalculates from the stored base, since the view's width may differ from
        // the last attach.
        super.setSpanCount(calculateSpanCount(this.baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }
}

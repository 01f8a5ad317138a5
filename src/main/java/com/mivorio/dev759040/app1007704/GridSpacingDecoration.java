/*
 * Gives every grid item the same inset on all four sides, converted once from dp to pixels in the
 * constructor. Two neighbours together are separated by the full spacing, and items along the
 * outer edge keep half of it.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given number of dp between neighbouring items, half on each side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // For example, 8 dp at density 2.0 is 16 px, so each side gets 8 px; an odd pixel count
        // such as 15 rounds 7.5 up to 8.
        this.halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

/*
 * Adds a fixed bottom gap, converted from dp to pixels once in the constructor, under every item
 * of a RecyclerView.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given dp below each row of the grid. The columns already fill the width
 * exactly, so no gap is taken from it.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context, float dp) {
        // applyDimension gives a float and the cast truncates: 8 dp at density 2.0 gives 16 px,
        // and 8.25 dp at the same density gives 16 px too.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so left, right and top stay 0 for every item, the last one
        // included.
        outRect.set(0, 0, 0, spacing);
    }
}

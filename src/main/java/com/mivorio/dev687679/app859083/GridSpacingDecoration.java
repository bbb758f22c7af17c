package com.mivorio.dev687679.app859083;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Keeps the given spacing, in dp, between the cells of a grid: half of it on each side of a cell.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    GridSpacingDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // Each cell takes half on every side, so neighbours add up to the full spacing. Odd totals
        // round: 3px gives 2px a side and 4px between cells.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The grid's outer edges also get the half spacing, since every side is set alike.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

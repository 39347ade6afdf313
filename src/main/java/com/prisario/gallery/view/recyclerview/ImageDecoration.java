package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

/**
 * Thin lines between the picture cells of a GridLayoutManager grid, none at its outer edges. Rows
 * spanning the whole width (section headers) get no side gaps.
 */
public class ImageDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    /**
     * The screens hand in the grid's adapter; the header rows are told apart by their span size,
     * so the adapter itself is not read.
     */
    public ImageDecoration(Context context, RecyclerView.Adapter adapter) {
        this.gap = DensityUtils.dp2px(context, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.bottom = gap;
        if (params.getSpanSize() == spanCount) {
            return;
        }
        // The outer edges get nothing and each inner line is split between its two cells, so
        // all cells keep the same width.
        int column = params.getSpanIndex();
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + params.getSpanSize()) * gap / spanCount;
    }
}

package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps around the items of a GridLayoutManager grid (or of another list): between columns, between rows and at
 * the edges. Items spanning several columns are spaced like one wide cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /** The gap before the first item and after the last of a row; -1 for no row. */
    private final int edge;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        edge = -1;
    }

    /** For a row (a horizontal LinearLayoutManager list): edge before the first item and after the last, spacing between. */
    public GridSpacingDecoration(int edge, int spacing) {
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (edge >= 0) {
            int position = parent.getChildAdapterPosition(view);
            outRect.set(position == 0 ? edge : spacing, 0, position == state.getItemCount() - 1 ? edge : 0, 0);
            return;
        }
        // In a list that is no grid, such as a strip, each item has the gap all round.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(spacing, spacing, spacing, spacing);
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int column = params.getSpanIndex();
        // Each column edge gets its share of the gaps, so that a cell's right inset and the next
        // cell's left inset add up to one gap and all cells keep the same width. With 3 columns
        // and 6px: 6|2, 4|4, 2|6.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + params.getSpanSize()) * spacing / spanCount;
        // Only the first row gets a gap above; an item of it sits among the first spanCount
        // positions, so the row lookup (a walk from position 0) stays short.
        int position = params.getViewLayoutPosition();
        boolean firstRow = position < spanCount
                && layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
        outRect.top = firstRow ? spacing : 0;
        outRect.bottom = spacing;
    }
}

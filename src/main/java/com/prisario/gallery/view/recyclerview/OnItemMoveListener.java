package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items can be reordered by dragging (see DragSelectHelper).
 */
public interface OnItemMoveListener {

    /**
     * Moves the item at dragFrom to dragTo in the adapter's data. The list is told of the move by
     * DragSelectHelper, so the adapter does not call notifyItemMoved itself.
     */
    void onItemMove(int dragFrom, int dragTo);
}

package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the items of a grid be dragged into a new order. Only positions the callback accepts take
 * part in a move; the adapter, an OnItemMoveListener, reorders its data, unless another listener
 * is given for that. Swiping is off. Drags start on long press, or, with that turned off, when the
 * adapter calls ItemTouchHelper.startDrag. An ItemTouchViewHolder is told when its drag starts and
 * ends.
 */
public class DragSelectHelper extends ItemTouchHelper.Callback {

    /** Tells which adapter positions may be dragged and dropped onto. */
    public interface SectionCallback {
        boolean isSectionHeader(int position);
    }

    private final SectionCallback callback;
    private final OnItemMoveListener mover;
    private boolean longPressDragEnabled = true;

    public DragSelectHelper(SectionCallback callback) {
        this(callback, null);
    }

    /** mover reorders the data, where the adapter does not. */
    public DragSelectHelper(SectionCallback callback, OnItemMoveListener mover) {
        this.callback = callback;
        this.mover = mover;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!callback.isSectionHeader(from) || !callback.isSectionHeader(to)) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        OnItemMoveListener listener = mover != null ? mover : adapter instanceof OnItemMoveListener ? (OnItemMoveListener) adapter : null;
        if (listener == null) {
            return false;
        }
        listener.onItemMove(from, to);
        // The listeners reorder their data only; the list is told of the move here so the
        // dragged cell follows the finger.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

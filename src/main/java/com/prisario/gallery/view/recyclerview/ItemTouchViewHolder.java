package com.prisario.gallery.view.recyclerview;

/** A list item that shows it is being dragged: DragSelectHelper tells it when a drag starts and ends. */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}

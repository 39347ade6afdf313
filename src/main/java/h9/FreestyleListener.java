package h9;

import android.view.MotionEvent;

import i9.TransformableItem;
import item.FreestyleItem;

/** Hears the freestyle view: an item pressed, tapped, let go of (removed), changed, and a touch beside the items. */
public interface FreestyleListener {

    /** An item was added, placed or flipped. */
    void onItemUpdated(TransformableItem item);

    /** A tap on an item; justSelected: it was not the selected one before. */
    void onItemSelected(TransformableItem item, boolean justSelected);

    /** An item was removed. */
    void onItemReleased(TransformableItem item);

    /** An item was pressed, to be moved. */
    void onItemMoved(TransformableItem item);

    void onEmptyTouch(MotionEvent event);

    default void onItemZoomEnd(FreestyleItem item) {
    }

    default void onItemDoubleClick(FreestyleItem item) {
    }

    /** The finger left the item pressed. */
    default void onItemLifted(FreestyleItem item) {
    }
}

package helper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

/**
 * The selection of a list: whether the list is in select mode, and which of its items are picked.
 * The listener hears of every change of the count and of the mode.
 */
public class SelectionManager<T> {

    public interface Listener {
        void onSelectionCountChanged(int selectedCount);

        void onEditModeChanged(boolean selectMode);

        /** Many picks changed at once (select all, select none): the list redraws its checks. */
        default void onItemsChanged() {
        }
    }

    private final Set<T> selected = new LinkedHashSet<>();
    private List<T> items = new ArrayList<>();
    private boolean selectMode;
    private Listener listener;
    private SlidingSelectLayout slidingLayout;

    /** The layout whose drag picks the list's items: it picks while the list is in select mode. */
    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The items that can be picked; picks of items no longer there are dropped. */
    public void setItems(List<T> items) {
        this.items = items;
        if (selected.retainAll(items)) {
            notifyCount();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** Leaving select mode drops the picks. */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (slidingLayout != null) {
            slidingLayout.setSlideEnabled(selectMode);
        }
        if (!selectMode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onEditModeChanged(selectMode);
        }
        notifyCount();
    }

    public List<T> getSelected() {
        return new ArrayList<>(selected);
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    public void setSelected(T item, boolean select) {
        if (select ? selected.add(item) : selected.remove(item)) {
            notifyCount();
        }
    }

    /** Picks each of the items, on top of the current picks. */
    public void selectAll(List<T> items) {
        setSelected(items, true);
    }

    /** Picks, or drops, each of the items. */
    public void setSelected(List<T> items, boolean select) {
        if (select ? selected.addAll(items) : selected.removeAll(items)) {
            notifyCount();
        }
    }

    /** Picks every item of the list, or none. */
    public void selectAll(boolean select) {
        if (select) {
            selectAll(items);
        } else {
            clearSelection();
        }
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    public void clearSelection() {
        if (!selected.isEmpty()) {
            selected.clear();
            notifyCount();
        }
    }

    /** Whether every one of the items is picked (false for none). */
    public boolean isAllSelected(List<T> items) {
        return !items.isEmpty() && selected.containsAll(items);
    }

    /** Whether every picked item is a favourite, so the menu offers to remove them from favourites. */
    public boolean isShowingAll() {
        if (selected.isEmpty()) {
            return false;
        }
        for (T item : selected) {
            if (!(item instanceof ImageEntity) || !((ImageEntity) item).isFavorite()) {
                return false;
            }
        }
        return true;
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onSelectionCountChanged(selected.size());
        }
    }
}

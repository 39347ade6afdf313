/*
 * Flattens a list of groups into one RecyclerView list in which each group has a header row,
 * placed before its items, or after them when trailingHeader is set. Subclasses supply group and
 * item counts and create and bind the two kinds of row. locate() turns a flat position into a
 * group index and an item index, with -1 marking the header. The total count and each locate()
 * result are cached in one SparseArray, so clearCache() must be called whenever the groups or
 * their sizes change, and when trailingHeader changes. On a GridLayoutManager, headers span the
 * full width and items take one span.
 */
package adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.prisario.gallery.view.recyclerview.SectionInfoProvider;

public abstract class SectionAdapter extends RecyclerView.Adapter implements SectionInfoProvider {
    // key -10 holds the total item count, other keys hold locate() results
    private final SparseArray offsetCache = new SparseArray();
    /**
     * When true, a group's header follows its items instead of leading them.
     */
    protected boolean trailingHeader;

    public abstract void bindHeader(RecyclerView.ViewHolder holder, int group, List payloads);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int group, int item, List payloads);

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract int getGroupCount();

    public abstract int getGroupItemCount(int group);

    @Override
    public int getItemCount() {
        // The total is the group count plus all item counts; for example, groups of 3 and 2 items
        // give 2 + 5 = 7. It is computed once and cached until clearCache().
        int[] values = (int[]) this.offsetCache.get(-10);
        if (values == null) {
            int size = getGroupCount();
            int count = 0;
            for (int i = 0; i < size; i++) {
                count += getGroupItemCount(i);
            }
            values = new int[]{size + count, 0};
            this.offsetCache.put(-10, values);
        }
        return values[0];
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks a header and 2 marks an item.
        return locate(position)[1] == -1 ? 1 : 2;
    }

    // Returns {group index, item index within the group or -1 for the group header}
    protected int[] locate(int position) {
        int[] values = (int[]) this.offsetCache.get(position);
        if (values != null) {
            return values;
        }
        values = new int[2];
        int size = getGroupCount();
        int itemOffset = 0;
        // itemOffset holds the first row of the current group. With leading headers and groups of
        // 3 and 2, position 5 lies past the first group's rows 0 to 3, so itemOffset becomes 4,
        // and in the second group 5 - 4 - 1 = 0 gives {1, 0}. With trailing headers, the same
        // groups put items at 0 to 2, the first header at 3 and the second header at 6. A position
        // past the last row leaves {0, 0}, which is cached too.
        for (int groupIndex = 0; groupIndex < size; groupIndex++) {
            if (this.trailingHeader) {
                int groupItemCount = getGroupItemCount(groupIndex);
                if (position == groupItemCount + itemOffset) {
                    values[0] = groupIndex;
                    values[1] = -1;
                    break;
                } else if (position - itemOffset < groupItemCount) {
                    values[0] = groupIndex;
                    values[1] = position - itemOffset;
                    break;
                } else {
                    itemOffset = (groupItemCount + itemOffset) + 1;
                }
            } else if (position == itemOffset) {
                values[0] = groupIndex;
                values[1] = -1;
                break;
            } else {
                int groupItemCount = getGroupItemCount(groupIndex);
                if ((position - itemOffset) - 1 < groupItemCount) {
                    values[0] = groupIndex;
                    values[1] = (position - itemOffset) - 1;
                    break;
                }
                itemOffset = (groupItemCount + itemOffset) + 1;
            }
        }
        this.offsetCache.put(position, values);
        return values;
    }

    /**
     * Counts items only, without headers, and is not cached.
     */
    public int countItems() {
        int count = 0;
        int size = getGroupCount();
        for (int i = 0; i < size; i++) {
            count += getGroupItemCount(i);
        }
        return count;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // Header rows take every span, so each group starts on a new row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return SectionAdapter.this.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Resolves the position through the cache and passes null payloads, which the subclasses
        // treat as a full bind.
        int[] values = locate(position);
        if (isHeader(position)) {
            bindHeader(holder, values[0], null);
        } else {
            bindItem(holder, values[0], values[1], null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return isHeaderViewType(viewType) ? createHeaderHolder(parent, viewType) : createItemHolder(parent, viewType);
    }

    /**
     * Dropping the cache alone would not redraw anything, so a full data change is also notified.
     */
    public void clearCache() {
        this.offsetCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int[] values = locate(position);
        if (isHeader(position)) {
            bindHeader(holder, values[0], payloads);
        } else {
            bindItem(holder, values[0], values[1], payloads);
        }
    }
}

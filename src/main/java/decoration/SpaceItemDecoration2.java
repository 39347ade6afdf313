package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list (or a vertical one), and at its two ends the given
 * start and end space in place of the first and last item's space.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean horizontal;
    private final boolean reversed;
    private final int startSpace;
    private final int endSpace;

    public SpaceItemDecoration2(int space, boolean horizontal, boolean reversed) {
        this(space, horizontal, reversed, space, space);
    }

    public SpaceItemDecoration2(int space, boolean horizontal, boolean reversed, int startSpace, int endSpace) {
        this(space, horizontal, reversed, startSpace, endSpace, 0);
    }

    /** leading: more space before the first item, where a button lies over the list. */
    public SpaceItemDecoration2(int space, boolean horizontal, boolean reversed, int startSpace, int endSpace, int leading) {
        this.space = space;
        this.horizontal = horizontal;
        this.reversed = reversed;
        this.startSpace = startSpace + leading;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 ? startSpace : space / 2;
        int after = position == count - 1 ? endSpace : space - space / 2;
        if (reversed) {
            int swap = before;
            before = after;
            after = swap;
        }
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}

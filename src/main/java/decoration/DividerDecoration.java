/*
 * Below each item that hasLine accepts, getItemOffsets reserves height pixels and onDraw paints a
 * rect in the paint's colour into that gap, from the child's left to its right edge. Both ask
 * hasLine, so a line is drawn only where space was kept.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A line of the given height and colour below each item of a vertical list (and the last, if asked). */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final boolean afterLast;
    private final Paint paint = new Paint();

    public DividerDecoration(int height, int color, boolean afterLast) {
        this.height = height;
        this.afterLast = afterLast;
        paint.setColor(color);
    }

    /**
     * The last item sits at count - 1, so with afterLast false and five items, positions 0 to 3
     * get a line and position 4 none.
     */
    private boolean hasLine(View view, RecyclerView parent, int count) {
        return afterLast || parent.getChildAdapterPosition(view) < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent, state.getItemCount()) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent, state.getItemCount())) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
            }
        }
    }
}

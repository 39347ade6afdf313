/*
 * A handle of the freestyle view's selected item: it draws its drawable in a square about a set
 * point, tests whether a touch falls near that point, and passes down, move and up events on to
 * its handler. The view places it with setPosition before drawing or testing touches, as both read
 * that point.
 */
package i9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import util.DensityUtils;

/**
 * A handle drawn at a corner of the selected item (the type tells which), which its handler
 * answers when the user drags it.
 */
public class ItemControl {

    /** What dragging a handle does to the view's selected item. */
    public interface Handler {
        /**
         * Only onMove has to be given; down and up do nothing unless a handler needs them.
         */
        default void onDown(FreeStyleView view, MotionEvent event) {
        }

        void onMove(FreeStyleView view, MotionEvent event);

        default void onUp(FreeStyleView view, MotionEvent event) {
        }
    }

    private final Drawable drawable;
    private final int type;
    private final Handler handler;
    private final int radius;
    private float x;
    private float y;

    public ItemControl(Context context, int drawableRes, int type, Handler handler) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
        this.type = type;
        this.handler = handler;
        // Half the drawn side, 12 dp, so the drawable is 24 dp across.
        this.radius = DensityUtils.dp2px(context, 12);
    }

    public int getType() {
        return type;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float px, float py) {
        // The touch area is a circle of 1.5 times the drawn radius: with a radius of 36 px, a
        // touch 50 px from the centre counts, since 50 is within 54.
        return Math.hypot(px - x, py - y) <= radius * 1.5f;
    }

    public void draw(Canvas canvas) {
        drawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        drawable.draw(canvas);
    }

    public void onDown(FreeStyleView view, MotionEvent event) {
        handler.onDown(view, event);
    }

    public void onMove(FreeStyleView view, MotionEvent event) {
        handler.onMove(view, event);
    }

    public void onUp(FreeStyleView view, MotionEvent event) {
        handler.onUp(view, event);
    }
}

/*
 * Draws a rounded bar in the accent colour, of fixed width and height, centred along the bottom
 * edge of its bounds; alpha and colour filter go to its one paint.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.ids.ColorRes;

/** A tab's mark: a rounded bar of the given size, in the accent colour, under the tab's middle. */
public class TabIndicatorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    public TabIndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(ContextCompat.getColor(context, ColorRes.accent));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Centred on the bounds: with centerX 50 and width 20 the bar spans 40 to 60, its bottom
        // on bounds.bottom.
        float left = bounds.centerX() - width / 2f;
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(left, bounds.bottom - height, left + width, bounds.bottom, height / 2f, height / 2f, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The antialiased rounded ends leave partly transparent pixels, so the drawable reports
        // itself translucent.
        return PixelFormat.TRANSLUCENT;
    }
}

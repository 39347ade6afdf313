/*
 * Draws a round colour swatch, a filled disc with a ring outside it, both sized from the smaller
 * side; setColor and setSelected each invalidate so the next draw shows the change.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A colour to pick: a disc of it (a grey ring for none), ringed in white when picked. */
public class ColorButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float ring = r / 6;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The disc is inset by two ring widths, leaving a gap before the ring: for a 60px view, r
        // is 30, ring 5, the disc radius 20 and the ring stroke spans 25 to 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 2 * ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        // When not selected, a non-zero colour gets ring colour 0, which is fully transparent, so
        // only the disc shows.
        paint.setColor(isSelected() ? 0xFFFFFFFF : color == 0 ? 0xFF9E9E9E : 0);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ring / 2, paint);
    }
}

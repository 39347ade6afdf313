/*
 * Draws one cutout shape, inset from every edge, and redraws it whenever setShape or setChecked
 * stores a new value. Until a shape is set, onDraw draws nothing, and the checked flag picks the
 * colour.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

import shape.StickerShape;

/** A shape of the cutout's list: white, in the accent colour while it is checked. */
public class ShapeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerShape shape;
    private boolean checked;

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(StickerShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == null) {
            return;
        }
        paint.setColor(checked ? ContextCompat.getColor(getContext(), R.color.accent) : 0xFFFFFFFF);
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // An eighth of each side is left empty, so a 96 by 96 view draws the shape inside the 12
        // to 84 square.
        bounds.inset(getWidth() / 8f, getHeight() / 8f);
        canvas.drawPath(shape.getPath(bounds), paint);
    }
}

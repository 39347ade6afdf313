/*
 * Draws a cross through the middle of the item the CollageView reports as dragged, asking for it
 * on every draw and keeping no item itself; with no collage view linked or nothing dragged, it
 * draws nothing.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import item.CollageItem;

/** While a photo is dragged in its cell: the lines through the cell's middle, to line it up by. */
public class CollageGuideLineView extends View {

    private final Paint paint = new Paint();
    private CollageView collageView;

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
        // The link goes both ways: the collage view is handed this guide view, and onDraw reads
        // the dragged item back from it.
        collageView.setGuideLineView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CollageItem item = collageView == null ? null : collageView.getDraggedItem();
        if (item == null) {
            return;
        }
        RectF bounds = item.getBounds();
        canvas.drawLine(bounds.centerX(), bounds.top, bounds.centerX(), bounds.bottom, paint);
        canvas.drawLine(bounds.left, bounds.centerY(), bounds.right, bounds.centerY(), paint);
    }
}

/*
 * Draws a tab title as usual, then, only while the view is selected, paints a bar 2dp high across
 * its bottom in the accent colour.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

import util.DensityUtils;

/** A tab's title, underlined in the accent colour while it is selected. */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint();

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the bar lies over it.
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(0, getHeight() - DensityUtils.dp2px(getContext(), 2), getWidth(), getHeight(), paint);
        }
    }
}

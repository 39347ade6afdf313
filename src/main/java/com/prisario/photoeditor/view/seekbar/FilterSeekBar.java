package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * The filter and adjust pages' bar. Its value runs from 0 to 100, or, reversed, from -100 to 100
 * with 0 in the middle (a setting that goes both ways); the listener gets values. The track is
 * plain (mode 0) or a gradient of the setting's colours (mode 1).
 */
public class FilterSeekBar extends SeekBar {

    private final Drawable plainTrack;
    private int[] gradient;
    private boolean reversed;

    public FilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        plainTrack = getProgressDrawable();
        setMax(100);
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        setMax(reversed ? 200 : 100);
    }

    public void setValue(int value) {
        setProgress(reversed ? value + 100 : value);
    }

    public int getValue() {
        return toValue(getProgress());
    }

    @Override
    protected int toValue(int progress) {
        return reversed ? progress - 100 : progress;
    }

    /** Cool to warm, for the colour balance settings. */
    public int[] getColorGradient() {
        return new int[]{0xFF2196F3, 0xFFFFFFFF, 0xFFFF9800};
    }

    /** Round the hues, for the hue setting. */
    public int[] getCurveGradient() {
        return new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    }

    /** The colours of the gradient track (mode 1). */
    public void setGradient(int[] colors) {
        this.gradient = colors;
    }

    public void setTrackMode(int mode) {
        setProgressDrawable(mode == 1 ? new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient) : plainTrack);
    }
}

package com.prisario.photoeditor.view.multifit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.prisario.photoeditor.entity.FrameBean;

import filter.DecorationEffect;
import filter.FilterItem;

/**
 * How the multi-fit editor draws each photo's square: the filter and adjust that every photo
 * takes, the frame over it, and its background. No panel sets the background, shadow or border:
 * each photo lies on its own blurred copy, with no shadow and no border.
 */
public class MultiFitConfigure {

    private FilterItem filter;
    private int filterSetPosition;
    private DecorationEffect adjustFilter;
    private FrameBean.Frame frame;

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(FilterItem filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
    }

    public DecorationEffect getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(DecorationEffect adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    /** False: each photo lies on its own blurred copy rather than one background for all. */
    public boolean isSameBg() {
        return false;
    }

    /** The background for all photos when isSameBg: none. */
    public Object getBgObject() {
        return null;
    }

    /** How much the photo's copy under it is blurred (BlurTransformation's 0 to 100). */
    public int getImageBlurProgress() {
        return 50;
    }

    /** Places the background to cover the width by height square, centred. */
    public Matrix getOutBgMatrix(Bitmap bitmap, int width, int height) {
        return place(bitmap, width, height, Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
    }

    /** Places the photo whole inside the width by height square, centred. */
    public Matrix getOutBitmapMatrix(Bitmap bitmap, int width, int height) {
        return place(bitmap, width, height, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
    }

    private static Matrix place(Bitmap bitmap, int width, int height, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        return matrix;
    }

    public int getShadowSize() {
        return 0;
    }

    public int getShadowOpacity() {
        return 0;
    }

    public int getShadowColor() {
        return Color.BLACK;
    }

    public int getBorderWidthRatio() {
        return 0;
    }

    public int getBorderColor() {
        return Color.WHITE;
    }
}

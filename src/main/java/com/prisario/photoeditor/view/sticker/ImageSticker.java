package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.prisario.photoeditor.entity.RatioEntity;

import r9.StickerItem;

/**
 * A photo as a sticker: its file (to crop it again), cut to a shape ratio (none or the free one
 * keeps it whole), with a border of a width and a colour around it.
 */
public class ImageSticker extends StickerItem {

    private String path;
    private int borderWidth;
    private int borderColor = 0xFFFFFFFF;
    private RatioEntity ratio;

    public ImageSticker(Context context, Bitmap bitmap, String path, int borderWidth) {
        super(context, bitmap);
        this.path = path;
        this.borderWidth = borderWidth;
    }

    /** The photo's file. */
    public String getSource() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    public void setRatio(RatioEntity ratio) {
        this.ratio = ratio;
    }

    /** The part of the photo shown: its middle, at the shape ratio. */
    private Rect crop() {
        int width = getBitmap().getWidth();
        int height = getBitmap().getHeight();
        if (ratio == null || ratio.getWidth() <= 0) {
            return new Rect(0, 0, width, height);
        }
        float wanted = (float) ratio.getWidth() / ratio.getHeight();
        int cropWidth = Math.min(width, Math.round(height * wanted));
        int cropHeight = Math.min(height, Math.round(width / wanted));
        return new Rect((width - cropWidth) / 2, (height - cropHeight) / 2, (width + cropWidth) / 2, (height + cropHeight) / 2);
    }

    @Override
    public int getWidth() {
        return crop().width() + 2 * borderWidth;
    }

    @Override
    public int getHeight() {
        return crop().height() + 2 * borderWidth;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setAlpha(getAlpha());
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            paint.setAlpha(getAlpha());
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        Rect crop = crop();
        canvas.drawBitmap(getBitmap(), crop, new Rect(borderWidth, borderWidth, borderWidth + crop.width(), borderWidth + crop.height()), paint);
    }
}

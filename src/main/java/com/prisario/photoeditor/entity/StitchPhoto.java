/*
 * Wraps a Photo for the stitch view with the file path actually loaded, the loaded bitmap, clip
 * edges, size limits and a display rectangle. Flips, rotation and filters never touch the bitmap;
 * each replaces the ImageTransformation with one returned from a with-method, and the next load
 * applies it while Glide decodes realPath. The Photo stays as given while realPath can point at
 * another file, so what is drawn and what getPhoto reports can differ.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.function.Consumer;

import filter.DecorationEffect;
import filter.FilterItem;

import u7.ImageTransformation;

public class StitchPhoto {
    private Bitmap bitmap;
    /**
     * Starts as the Photo's data path and can later point at another file through setRealPath;
     * load always reads from here.
     */
    private String realPath;

    private int maxWidth;
    private int maxHeight;

    private ImageTransformation transformation;

    // 当前图片的显示区域
    private Rect showRect = new Rect();

    /**
     * The clip values are only stored and returned here; nothing in this class applies them.
     */
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;

    private Photo photo;

    public StitchPhoto(Context context, Photo photo) {
        this.photo = photo;
        this.realPath = photo.getData();
        this.transformation = new ImageTransformation(context);
    }

    /**
     * Reads realPath in the background through what is done to the photo, at most size pixels a
     * side, and keeps the picture; then onLoaded hears the picture it had before. A read that a
     * later change has overtaken is dropped.
     */
    public void load(Context context, int size, Consumer<Bitmap> onLoaded) {
        // Captured before the request, so the callback can compare it with whatever transformation
        // is in place when Glide finishes.
        ImageTransformation current = transformation;
        Glide.with(context).asBitmap().load(new File(realPath)).transform(current)
                .downsample(DownsampleStrategy.AT_MOST).override(size, size).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loaded, Transition<? super Bitmap> transition) {
                        // The result is kept only if the captured transformation still equals the
                        // field. When kept, the previous bitmap (null on the first load) goes to
                        // onLoaded, so the caller decides what to do with it.
                        if (current.equals(transformation)) {
                            Bitmap old = bitmap;
                            bitmap = loaded;
                            onLoaded.accept(old);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    public FilterItem getAdjustFilter() {
        return transformation.getAdjust();
    }

    public FilterItem getFilter() {
        return transformation.getFilter();
    }

    public FilterItem getGlitchFilter() {
        return transformation.getGlitch();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getClipBottom() {
        return clipBottom;
    }

    public int getClipLeft() {
        return clipLeft;
    }

    public int getClipRight() {
        return clipRight;
    }

    public int getClipTop() {
        return clipTop;
    }

    public int getFilterSetPosition() {
        return transformation.getFilterSetPosition();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    /**
     * Returns the field itself, not a copy, so callers change the display area in place.
     */
    public Rect getShowRect() {
        return showRect;
    }

    /**
     * Each flip or rotation builds a new transformation; the bitmap changes only after the next
     * load.
     */
    public void hFlip(Context context) {

        this.transformation = transformation.withTransform(context,0,true, false);
    }

    /**
     * Each call passes 90 to withTransform, on top of the transformation already in place.
     */
    public void rotate(Context context) {
        this.transformation = transformation.withTransform(context,90,false, false);
    }

    public void setAdjustFilter(Context context,DecorationEffect decorationEffect) {
        this.transformation = transformation.withAdjust(context,decorationEffect);
    }

    /**
     * Sets the bitmap directly, without the check load makes against the current transformation.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setClipBottom(int clipBottom) {
        this.clipBottom = clipBottom;
    }

    public void setClipLeft(int clipLeft) {
        this.clipLeft = clipLeft;
    }

    public void setClipRight(int clipRight) {
        this.clipRight = clipRight;
    }

    public void setClipTop(int clipTop) {
        this.clipTop = clipTop;
    }

    public void setFilter(Context context ,FilterItem filterItem,int position) {
        this.transformation = transformation.withFilter(context,filterItem,position);
    }

    public void setGlitchFilter(Context context ,FilterItem glitchFilter) {
        this.transformation = transformation.withGlitch(context,glitchFilter);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void vFlip(Context context) {
        this.transformation = transformation.withTransform(context,0,false, true);
    }

    public ImageTransformation getTransformation() {
        return transformation;
    }

}

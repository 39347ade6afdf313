/*
 * Shows the square of one photo at a time, centred in the view: white, then the photo's blurred
 * copy covering it, then the photo fitted whole, then the frame over both. setPhotos gives the
 * list and the configure that supplies the placement matrices and frame. setBackgroundBitmap fills
 * a map that each draw reads. A sideways swipe moves the current index by one.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import g9.FrameDrawables;

/**
 * The multi-fit preview: the square of one photo at a time, drawn as PhotoExporter.exportMultiFit
 * saves it (its blurred copy covering the square, the photo with its effects fitted in the middle,
 * the frame over both). A swipe sideways shows the next or the previous photo.
 */
public class MultiFitView extends View {

    private List<StitchPhoto> photos = new ArrayList<>();
    /**
     * A photo with no entry here is drawn straight over the white, without the blurred layer.
     */
    private final Map<StitchPhoto, Bitmap> backgrounds = new HashMap<>();
    private MultiFitConfigure configure;
    private int current;
    private float downX;

    public MultiFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotos(List<StitchPhoto> photos, MultiFitConfigure configure) {
        this.photos = photos;
        this.configure = configure;
        // Keeps the index inside a list that has shrunk: index 4 becomes 2 when the new list holds
        // 3 photos. An empty list leaves -1.
        current = Math.min(current, photos.size() - 1);
        invalidate();
    }

    /** The photo's blurred copy, read with its bitmap. */
    public void setBackgroundBitmap(StitchPhoto photo, Bitmap background) {
        backgrounds.put(photo, background);
    }

    public StitchPhoto getCurrentPhoto() {
        return photos.get(current);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photos.isEmpty()) {
            return;
        }
        // The square's side is the view's shorter side, and half of what is left over centres it.
        // A 1080 by 1400 view gives a 1080 square shifted down 160.
        int size = Math.min(getWidth(), getHeight());
        canvas.save();
        canvas.translate((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.clipRect(0, 0, size, size);
        canvas.drawColor(Color.WHITE);
        StitchPhoto photo = photos.get(current);
        Bitmap background = backgrounds.get(photo);
        if (background != null) {
            canvas.drawBitmap(background, configure.getOutBgMatrix(background, size, size), null);
        }
        if (photo.getBitmap() != null) {
            canvas.drawBitmap(photo.getBitmap(), configure.getOutBitmapMatrix(photo.getBitmap(), size, size), null);
        }
        if (configure.getFrame() != null) {
            Drawable frame = FrameDrawables.getDrawable(getContext(), configure.getFrame());
            frame.setBounds(0, 0, size, size);
            frame.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 8f) {
            current = Math.max(0, Math.min(photos.size() - 1, current + (event.getX() < downX ? 1 : -1)));
            invalidate();
        }
        return true;
    }
}

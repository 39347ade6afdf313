package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import filter.DecorationEffect;
import filter.FilterItem;
import helper.AppConfig;

/**
 * The stitch: its photos end to end, each scaled to the view's width (orientation 1, vertical,
 * LinearLayout.VERTICAL) or to its height (0, horizontal), a border of borderWidth in borderColor
 * around each; a drag scrolls the strip, a tap selects the photo under it (a frame marks it) or,
 * on the selected one or beside the photos, none. Effects go to the selected photo, or with none
 * selected to all of them and are kept for the view. draw() draws the whole strip from its start.
 */
public class StitchView extends View {

    /** How far a finger moves before a tap becomes a drag, in pixels. */
    private static final float TOUCH_SLOP = 12;

    private final List<StitchPhoto> photos = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStitchViewOperateListener listener;
    private StitchPhoto currentPhoto;
    private int orientation = LinearLayout.VERTICAL;
    private int borderWidth;
    private float length;
    private FilterItem filter;
    private int filterSetPosition;
    private FilterItem glitchFilter;
    private DecorationEffect adjustFilter;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(0xFFFFFFFF);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectPaint.setColor(0xFFFF4081);
    }

    public void setOperateListener(OnStitchViewOperateListener listener) {
        this.listener = listener;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        scrollTo(0, 0);
        layoutPhotos();
    }

    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        photos.addAll(list);
        for (StitchPhoto photo : photos) {
            loadPhoto(photo, true, false);
        }
    }

    public void addPhoto(StitchPhoto photo) {
        photos.add(photo);
        loadPhoto(photo, true, false);
    }

    /** Puts the photo in the selected one's place; it becomes the selected one. */
    public void replacePhoto(StitchPhoto photo) {
        if (currentPhoto == null) {
            return;
        }
        photos.set(photos.indexOf(currentPhoto), photo);
        currentPhoto = photo;
        loadPhoto(photo, true, true);
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhotoNull() {
        currentPhoto = null;
        invalidate();
    }

    /**
     * Reads the photo's file in the background through what is done to it, at most the export
     * size on its longer side. measure: the strip is laid out again once it is read (a crop or a
     * turn changes its proportions); dropOld: the picture shown until then goes at once.
     */
    public void loadPhoto(StitchPhoto photo, boolean measure, boolean dropOld) {
        if (dropOld) {
            photo.setBitmap(null);
        }
        photo.load(getContext(), AppConfig.getInstance().getExportSize(), old -> {
            Bitmap bitmap = photo.getBitmap();
            // A read of another size (a turn whose own read was overtaken) is laid out too.
            if (measure || old == null || old.getWidth() != bitmap.getWidth() || old.getHeight() != bitmap.getHeight()) {
                layoutPhotos();
            }
            invalidate();
        });
    }

    /** The strip's length down (vertical) in view pixels, borders included. */
    public float getAllPhotoHeight() {
        return orientation == LinearLayout.VERTICAL ? length : getHeight();
    }

    /** The strip's length across (horizontal) in view pixels, borders included. */
    public float getAllPhotoWidth() {
        return orientation == LinearLayout.VERTICAL ? getWidth() : length;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        layoutPhotos();
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Changes the selected photo, else all, and reads them again. */
    private void change(Consumer<StitchPhoto> change) {
        for (StitchPhoto photo : currentPhoto != null ? Collections.singletonList(currentPhoto) : photos) {
            change.accept(photo);
            loadPhoto(photo, false, false);
        }
    }

    /** A filter of the filter page's group set; with no photo selected it is kept for all. */
    public void setFilter(FilterItem item, int set) {
        if (currentPhoto == null) {
            filter = item;
            filterSetPosition = set;
        }
        change(photo -> photo.setFilter(getContext(), item, set));
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setGlitchFilter(FilterItem item) {
        if (currentPhoto == null) {
            glitchFilter = item;
        }
        change(photo -> photo.setGlitchFilter(getContext(), item));
    }

    public FilterItem getGlitchFilter() {
        return glitchFilter;
    }

    public void setAdjustFilter(DecorationEffect effect) {
        if (currentPhoto == null) {
            adjustFilter = effect;
        }
        change(photo -> photo.setAdjustFilter(getContext(), effect));
    }

    public DecorationEffect getAdjustFilter() {
        return adjustFilter;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPhotos();
    }

    /** Each read photo's place: scaled to the fixed side less the borders, after the one before. */
    private void layoutPhotos() {
        boolean vertical = orientation == LinearLayout.VERTICAL;
        int side = (vertical ? getWidth() : getHeight()) - 2 * borderWidth;
        float at = borderWidth;
        for (StitchPhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap == null || side <= 0) {
                photo.getShowRect().setEmpty();
                continue;
            }
            float along = vertical ? side * bitmap.getHeight() / (float) bitmap.getWidth()
                    : side * bitmap.getWidth() / (float) bitmap.getHeight();
            int start = Math.round(at);
            int end = Math.round(at + along);
            if (vertical) {
                photo.getShowRect().set(borderWidth, start, borderWidth + side, end);
            } else {
                photo.getShowRect().set(start, borderWidth, end, borderWidth + side);
            }
            at += along + borderWidth;
        }
        length = at;
        scrollBy(0, 0);
        invalidate();
    }

    /** Keeps the scroll within the strip. */
    @Override
    public void scrollTo(int x, int y) {
        boolean vertical = orientation == LinearLayout.VERTICAL;
        int max = (int) Math.max(0, length - (vertical ? getHeight() : getWidth()));
        super.scrollTo(vertical ? 0 : Math.max(0, Math.min(x, max)), vertical ? Math.max(0, Math.min(y, max)) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderWidth > 0) {
            canvas.drawRect(0, 0, getAllPhotoWidth(), getAllPhotoHeight(), borderPaint);
        }
        for (StitchPhoto photo : photos) {
            if (photo.getBitmap() != null && !photo.getShowRect().isEmpty()) {
                canvas.drawBitmap(photo.getBitmap(), null, photo.getShowRect(), bitmapPaint);
            }
        }
        if (currentPhoto != null) {
            canvas.drawRect(currentPhoto.getShowRect(), selectPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    select((int) event.getX() + getScrollX(), (int) event.getY() + getScrollY());
                }
                return true;
            default:
                return true;
        }
    }

    private void select(int x, int y) {
        StitchPhoto tapped = null;
        for (StitchPhoto photo : photos) {
            Rect rect = photo.getShowRect();
            if (rect.contains(x, y)) {
                tapped = photo;
            }
        }
        currentPhoto = tapped == currentPhoto ? null : tapped;
        invalidate();
        if (listener != null) {
            listener.onSelect(currentPhoto);
        }
    }
}

package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import filter.DecorationEffect;
import filter.FilterItem;

/**
 * The poster: an unzipped template's picture (poster.png), and on it its photo slots (slots.txt,
 * a line "left top right bottom" each, in fractions of the picture), each filled by its photo,
 * which may be shifted within it. A tap selects the photo of a slot (the listener hears of the
 * tap). Filters, adjust settings and glitches go to the selected photo, or with none selected to
 * all, and are kept then for the photos added later.
 */
public class TemplateViewGroup extends FrameLayout {

    /** Hears a tap on a slot: its photo, or null for an empty slot. */
    public interface Listener {
        void onSlotTapped(StitchPhoto photo);
    }

    /** The longest side photos are loaded at. */
    private static final int LOAD_SIZE = 1024;
    /** How far a move shifts a photo, in parts of its slot. */
    private static final float MOVE_STEP = 0.1f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> slots = new ArrayList<>();
    private final List<StitchPhoto> photos = new ArrayList<>();
    private final List<PointF> shifts = new ArrayList<>();
    private Bitmap picture;
    private Listener listener;
    private int selected = -1;
    private boolean touchEnabled = true;
    private FilterItem globalFilter;
    private int globalFilterSetPosition;
    private DecorationEffect globalAdjustFilter;
    private FilterItem globalGlitchFilter;

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        emptyPaint.setColor(0x66FFFFFF);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectPaint.setColor(0xFFFF4081);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the template unzipped in dir, its slots empty; false when it cannot be read. */
    public boolean setTemplate(String dir) {
        picture = BitmapFactory.decodeFile(dir + "/poster.png");
        slots.clear();
        photos.clear();
        shifts.clear();
        try {
            for (String line : Files.readAllLines(new File(dir, "slots.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] numbers = line.trim().split("\\s+");
                if (numbers.length == 4) {
                    slots.add(new RectF(Float.parseFloat(numbers[0]), Float.parseFloat(numbers[1]), Float.parseFloat(numbers[2]), Float.parseFloat(numbers[3])));
                    photos.add(null);
                    shifts.add(new PointF());
                }
            }
        } catch (IOException | NumberFormatException e) {
            slots.clear();
        }
        requestLayout();
        invalidate();
        return picture != null && !slots.isEmpty();
    }

    /** The photos in the slots, in slot order. */
    public List<StitchPhoto> getPhotos() {
        List<StitchPhoto> list = new ArrayList<>();
        for (StitchPhoto photo : photos) {
            if (photo != null) {
                list.add(photo);
            }
        }
        return list;
    }

    public StitchPhoto getSelectedPhoto() {
        return selected < 0 ? null : photos.get(selected);
    }

    /** Puts the photo into the first empty slot, with the filters given to all; none is left out when all are full. */
    public void addPhoto(StitchPhoto photo) {
        int slot = photos.indexOf(null);
        if (slot >= 0) {
            setPhoto(slot, photo);
        }
    }

    /** Puts the photo into the selected slot in place of its photo. */
    public void replacePhoto(StitchPhoto photo) {
        if (selected >= 0) {
            setPhoto(selected, photo);
        }
    }

    private void setPhoto(int slot, StitchPhoto photo) {
        if (globalFilter != null) {
            photo.setFilter(getContext(), globalFilter, globalFilterSetPosition);
        }
        if (globalAdjustFilter != null) {
            photo.setAdjustFilter(getContext(), globalAdjustFilter);
        }
        if (globalGlitchFilter != null) {
            photo.setGlitchFilter(getContext(), globalGlitchFilter);
        }
        photos.set(slot, photo);
        shifts.get(slot).set(0, 0);
        reload(photo);
    }

    /** Changes the selected photo, else all, and reads them again. */
    private void changeTargets(Consumer<StitchPhoto> change) {
        for (StitchPhoto photo : getSelectedPhoto() != null ? Collections.singletonList(getSelectedPhoto()) : getPhotos()) {
            change.accept(photo);
            reload(photo);
        }
    }

    /** A filter of the filter page's group set. */
    public void setFilter(FilterItem item, int set) {
        if (getSelectedPhoto() == null) {
            globalFilter = item;
            globalFilterSetPosition = set;
        }
        changeTargets(photo -> photo.setFilter(getContext(), item, set));
    }

    /** The adjust page's settings. */
    public void applyFilter(DecorationEffect effect) {
        if (getSelectedPhoto() == null) {
            globalAdjustFilter = effect;
        }
        changeTargets(photo -> photo.setAdjustFilter(getContext(), effect));
    }

    public void setGlitchFilter(FilterItem item) {
        if (getSelectedPhoto() == null) {
            globalGlitchFilter = item;
        }
        changeTargets(photo -> photo.setGlitchFilter(getContext(), item));
    }

    /** The filter last given to all photos. */
    public FilterItem getGlobalFilter() {
        return globalFilter;
    }

    public int getGlobalFilterSetPosition() {
        return globalFilterSetPosition;
    }

    /** The adjust settings last given to all photos. */
    public DecorationEffect getGlobalAdjustFilter() {
        return globalAdjustFilter;
    }

    public FilterItem getGlobalGlitchFilter() {
        return globalGlitchFilter;
    }

    public void flipHorizontal() {
        if (getSelectedPhoto() != null) {
            changeTargets(photo -> photo.hFlip(getContext()));
        }
    }

    public void flipVertical() {
        if (getSelectedPhoto() != null) {
            changeTargets(photo -> photo.vFlip(getContext()));
        }
    }

    public void moveLeft() {
        move(-MOVE_STEP, 0);
    }

    public void moveRight() {
        move(MOVE_STEP, 0);
    }

    public void moveUp() {
        move(0, -MOVE_STEP);
    }

    public void moveDown() {
        move(0, MOVE_STEP);
    }

    /** Shifts the selected photo in its slot by parts of the slot's size. */
    private void move(float dx, float dy) {
        if (getSelectedPhoto() != null) {
            shifts.get(selected).offset(dx, dy);
            invalidate();
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Outlines the selected slot, for a panel working on it. */
    public void showSelection() {
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    /** Reads every photo again with what is done to it (such as a new file after an edit). */
    public void refreshLayout() {
        for (StitchPhoto photo : getPhotos()) {
            reload(photo);
        }
    }

    /** Reads the photo's file in the background, through what is done to it. */
    private void reload(StitchPhoto photo) {
        photo.load(getContext(), LOAD_SIZE, old -> invalidate());
    }

    /** As large as the space allows in the picture's proportions. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (picture == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = Math.min((float) MeasureSpec.getSize(widthMeasureSpec) / picture.getWidth(),
                (float) MeasureSpec.getSize(heightMeasureSpec) / picture.getHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(picture.getWidth() * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(picture.getHeight() * scale), MeasureSpec.EXACTLY));
    }

    private RectF slotBounds(int slot) {
        RectF fraction = slots.get(slot);
        return new RectF(fraction.left * getWidth(), fraction.top * getHeight(), fraction.right * getWidth(), fraction.bottom * getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selected = -1;
            for (int i = 0; i < slots.size(); i++) {
                if (slotBounds(i).contains(event.getX(), event.getY())) {
                    selected = photos.get(i) == null ? -1 : i;
                    if (listener != null) {
                        listener.onSlotTapped(photos.get(i));
                    }
                    break;
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        canvas.drawBitmap(picture, null, new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
        for (int i = 0; i < slots.size(); i++) {
            RectF bounds = slotBounds(i);
            StitchPhoto photo = photos.get(i);
            if (photo == null || photo.getBitmap() == null) {
                canvas.drawRect(bounds, emptyPaint);
            } else {
                // The photo fills its slot, centred, then shifted.
                Bitmap bitmap = photo.getBitmap();
                float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
                float left = bounds.centerX() - bitmap.getWidth() * scale / 2 + shifts.get(i).x * bounds.width();
                float top = bounds.centerY() - bitmap.getHeight() * scale / 2 + shifts.get(i).y * bounds.height();
                canvas.save();
                canvas.clipRect(bounds);
                canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), bitmapPaint);
                canvas.restore();
            }
            if (i == selected) {
                canvas.drawRect(bounds, selectPaint);
            }
        }
    }
}

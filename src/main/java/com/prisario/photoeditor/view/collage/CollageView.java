package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.collage.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import collage.CollageListener;
import filter.DecorationEffect;
import filter.FilterItem;
import item.CollageItem;

/**
 * The collage: its photos in the cells of a layout, with space between and round corners. A tap
 * selects a cell (the listener hears it), a tap between the cells lets it go; dragging moves the
 * photo in its cell, two fingers zoom it, and a drag that ends on another cell, or a tap on it in
 * swap mode, swaps the two photos.
 * Filters, adjust settings and glitches go to the selected photo, or with none selected to all.
 */
public class CollageView extends View {

    /** The longest side photos are loaded at. */
    private static final int LOAD_SIZE = 1024;
    /** How far a finger moves before a tap becomes a drag, in pixels. */
    private static final float TOUCH_SLOP = 12;

    private final List<StitchPhoto> photos = new ArrayList<>();
    private final List<CollageItem> items = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CollageListener listener;
    private CollageGuideLineView guideLineView;
    private Template template;
    private CollageItem selected;
    private int spacing = 20;
    private int corner;
    private int borderColor;
    private boolean swapMode;
    private boolean touchSwapEnabled = true;
    private boolean borderVisible = true;
    private boolean controlVisible = true;
    private boolean previewMode = true;
    private boolean saving;
    private FilterItem filter;
    private int filterSet;
    private DecorationEffect adjustFilter;
    private FilterItem glitch;

    private CollageItem touched;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private boolean dragging;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(0xFFBDBDBD);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setListener(CollageListener listener) {
        this.listener = listener;
    }

    void setGuideLineView(CollageGuideLineView guideLineView) {
        this.guideLineView = guideLineView;
    }

    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        photos.addAll(list);
        for (StitchPhoto photo : photos) {
            reload(photo);
        }
    }

    public Template getTemplate() {
        return template;
    }

    /** Puts the photos, in order, into the layout's cells; a cell past the last photo stays empty. */
    public void setTemplate(Template template) {
        this.template = template;
        int selectedIndex = selected == null ? -1 : selected.getIndex();
        items.clear();
        selected = null;
        List<RectF> cells = template.getCells();
        for (int i = 0; i < cells.size(); i++) {
            CollageItem item = new CollageItem(this, i < photos.size() ? photos.get(i) : null, i < photos.size() ? i : -1);
            items.add(item);
            if (i == selectedIndex) {
                selected = item;
            }
        }
        layoutItems();
        invalidate();
    }

    /** The cells in pixels: the layout's fractions, with the spacing around and between them. */
    private void layoutItems() {
        if (template == null) {
            return;
        }
        List<RectF> cells = template.getCells();
        float width = getWidth() - spacing;
        float height = getHeight() - spacing;
        for (int i = 0; i < items.size(); i++) {
            RectF cell = cells.get(i);
            items.get(i).getBounds().set(spacing / 2f + cell.left * width + spacing / 2f, spacing / 2f + cell.top * height + spacing / 2f,
                    spacing / 2f + cell.right * width - spacing / 2f, spacing / 2f + cell.bottom * height - spacing / 2f);
        }
        for (CollageItem item : items) {
            item.moveBy(0, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
    }

    public int getSpacing() {
        return spacing;
    }

    /** The space around and between the cells, in pixels. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layoutItems();
        invalidate();
    }

    public int getCorner() {
        return corner;
    }

    /** The radius of the cells' corners, in pixels. */
    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** The colour of a line around each cell; 0 draws none. */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public CollageItem getSelectedItem() {
        return selected;
    }

    public StitchPhoto getSelectedPhoto() {
        return selected == null ? null : selected.getPhoto();
    }

    public void selectFirstItem() {
        selected = items.isEmpty() ? null : items.get(0);
        invalidate();
    }

    public void clearSelection() {
        selected = null;
        swapMode = false;
        invalidate();
    }

    /** Ends swap mode and the selection a panel worked on. */
    public void resetState() {
        clearSelection();
    }

    /** The photos on the device changed: the photos whose files are gone leave the collage. */
    public void clearHighlight() {
        clearSelection();
        if (photos.removeIf(photo -> !new File(photo.getRealPath()).exists()) && listener != null) {
            listener.onTemplateCleared();
        }
    }

    public boolean isLocked() {
        return saving;
    }

    /** While saving, the marks of selection and swapping are not drawn. */
    public void setSaving(boolean saving) {
        this.saving = saving;
        invalidate();
    }

    /**
     * Outside preview mode a panel picks the cells it works on: a drag no longer moves, zooms or
     * swaps the photos, so a tap that slips stays a pick.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void toggleSwapMode() {
        swapMode = !swapMode && selected != null;
        invalidate();
    }

    public void setTouchSwapEnabled(boolean touchSwapEnabled) {
        this.touchSwapEnabled = touchSwapEnabled;
    }

    /** Whether the selected cell is outlined. */
    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    /** Whether the cells a swap may go to are outlined in swap mode. */
    public void setControlVisible(boolean controlVisible) {
        this.controlVisible = controlVisible;
    }

    private void countChanged() {
        clearSelection();
        if (listener != null) {
            listener.onSizeChanged();
            listener.onTemplateChanged();
        }
    }

    public void addPhoto(StitchPhoto photo) {
        photos.add(photo);
        reload(photo);
        countChanged();
    }

    /** Takes the photo of the same file out of the collage. */
    public void replacePhoto(StitchPhoto photo) {
        for (StitchPhoto each : photos) {
            if (each.getPhoto().equals(photo.getPhoto())) {
                photos.remove(each);
                countChanged();
                return;
            }
        }
    }

    public void removeSelected() {
        if (selected != null && selected.getIndex() >= 0) {
            photos.remove(selected.getIndex());
            countChanged();
        }
    }

    /** Puts the photo into the selected cell in place of its photo. */
    public void setSelectedPhoto(StitchPhoto photo) {
        if (selected == null || selected.getIndex() < 0) {
            return;
        }
        photos.set(selected.getIndex(), photo);
        reload(photo);
        setTemplate(template);
    }

    /** The selected photo's file changed (cropped, edited): it is read again. */
    public void reloadSelectedPhoto() {
        reload(getSelectedPhoto());
    }

    /** Reads every photo again with what is done to it. */
    public void redraw() {
        for (StitchPhoto photo : photos) {
            reload(photo);
        }
    }

    /** The photos to change: the selected one, else all. */
    private List<StitchPhoto> targets() {
        List<StitchPhoto> list = new ArrayList<>();
        if (getSelectedPhoto() != null) {
            list.add(getSelectedPhoto());
        } else {
            list.addAll(photos);
        }
        return list;
    }

    /** A filter of the filter page's group set; with no photo selected it is remembered for all. */
    public void applyFilter(FilterItem item, int set) {
        if (getSelectedPhoto() == null) {
            filter = item;
            filterSet = set;
        }
        for (StitchPhoto photo : targets()) {
            photo.setFilter(getContext(), item, set);
            reload(photo);
        }
    }

    public void applyFilter(DecorationEffect effect) {
        if (getSelectedPhoto() == null) {
            adjustFilter = effect;
        }
        for (StitchPhoto photo : targets()) {
            photo.setAdjustFilter(getContext(), effect);
            reload(photo);
        }
    }

    public void applyGlitch(FilterItem item) {
        if (getSelectedPhoto() == null) {
            glitch = item;
        }
        for (StitchPhoto photo : targets()) {
            photo.setGlitchFilter(getContext(), item);
            reload(photo);
        }
    }

    /** The filter last given to all photos. */
    public FilterItem getSelectedFilter() {
        return filter;
    }

    public int getSelectedFilterSet() {
        return filterSet;
    }

    /** The adjust settings last given to all photos. */
    public DecorationEffect getFilter() {
        return adjustFilter;
    }

    public FilterItem getSelectedGlitch() {
        return glitch;
    }

    /** Reads the photo's file in the background, through what is done to it. */
    public void reload(StitchPhoto photo) {
        photo.load(getContext(), LOAD_SIZE, old -> {
            layoutItems();
            invalidate();
        });
    }

    /** The collage as it shows, for the eyedropper. */
    public Bitmap getSnapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CollageItem item : items) {
            Path path = new Path();
            path.addRoundRect(item.getBounds(), corner, corner, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            if (item.getPhoto() == null || item.getPhoto().getBitmap() == null) {
                canvas.drawRect(item.getBounds(), emptyPaint);
            } else {
                canvas.drawBitmap(item.getPhoto().getBitmap(), item.getMatrix(), bitmapPaint);
            }
            canvas.restore();
            if (borderColor != 0) {
                borderPaint.setColor(borderColor);
                canvas.drawPath(path, borderPaint);
            }
            if (saving) {
                continue;
            }
            if (item == selected && borderVisible) {
                selectPaint.setColor(swapMode ? 0xFFFFC107 : 0xFFFF4081);
                canvas.drawPath(path, selectPaint);
            } else if (swapMode && controlVisible && item.getPhoto() != null) {
                selectPaint.setColor(0x88FFFFFF);
                canvas.drawPath(path, selectPaint);
            }
        }
    }

    private CollageItem itemAt(float x, float y) {
        for (CollageItem item : items) {
            if (item.getBounds().contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    /** The cell being dragged, for the guide lines. */
    CollageItem getDraggedItem() {
        return dragging ? touched : null;
    }

    private void swap(CollageItem from, CollageItem to) {
        photos.set(from.getIndex(), to.getPhoto());
        photos.set(to.getIndex(), from.getPhoto());
        int index = to.getIndex();
        setTemplate(template);
        selected = items.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (saving) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                touched = itemAt(downX, downY);
                dragging = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP) {
                    dragging = true;
                }
                if (dragging && previewMode && touched != null && touched.getPhoto() != null) {
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        touched.zoomBy(lastSpan > 0 ? span / lastSpan : 1);
                        lastSpan = span;
                    } else {
                        touched.moveBy(event.getX() - lastX, event.getY() - lastY);
                    }
                    invalidate();
                    if (guideLineView != null) {
                        guideLineView.invalidate();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                CollageItem target = itemAt(event.getX(), event.getY());
                if (dragging) {
                    if (previewMode && touchSwapEnabled && touched != null && target != null && target != touched && touched.getIndex() >= 0
                            && target.getIndex() >= 0) {
                        swap(touched, target);
                    }
                } else {
                    onTap(target);
                }
                dragging = false;
                if (guideLineView != null) {
                    guideLineView.invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** A tap on a cell selects it; one between the cells lets the selection go (a panel then works on all). */
    private void onTap(CollageItem item) {
        if (item == null) {
            clearSelection();
            if (listener != null) {
                listener.onEmptyAreaTouched();
            }
            return;
        }
        if (swapMode && selected != null && item != selected && selected.getIndex() >= 0 && item.getIndex() >= 0) {
            swap(selected, item);
            swapMode = false;
        } else {
            selected = item;
        }
        invalidate();
        if (listener != null) {
            listener.onItemClicked(item);
            // A panel closing for the cell's tools lets its selection go: the tap's selection stays
            // (cell i holds photo i).
            if (item.getIndex() >= 0) {
                selected = items.get(item.getIndex());
            }
        }
    }
}

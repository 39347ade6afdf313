/*
 * Renders and edits a freestyle collage: a FrameLayout that paints a background, its child views,
 * a list of photo items each placed by its own Matrix, and an optional frame over everything. A
 * touch picks the topmost item under the finger and moves it to the end of the list so it draws
 * last. The item can then be dragged, pinched and rotated with two fingers, or the gesture can be
 * handed to one of the corner controls. handleDown snapshots the item's matrix, center, distance
 * and angle, and each move rebuilds the matrix from that snapshot. Filter, decoration and texture
 * changes go to the selected item or to all items, then bitmaps are reloaded in a TaskExecutor
 * task before redrawing on the UI thread.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import util.DensityUtils;
import helper.FileChecks;
import util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import event.FrameChangedEvent;

import filter.DecorationEffect;
import filter.FilterItem;

import n8.GeometryUtils;

import event.EventBus;

import executor.TaskExecutor;

import g9.FrameDrawables;

import item.FreestyleItem;
import h9.FreestyleListener;

import i9.ItemControl;

import j9.RotateControlHandler;
import j9.ScaleControlHandler;

import v7.BackgroundHost;

import app.ids.ColorIds;
import app.ids.ColorRes;
import resources.StringRes;

/**
 * Implements BackgroundHost, through which setImageBg installs a bitmap background that is fitted
 * to the view size.
 */
public class FreeStyleView extends FrameLayout implements BackgroundHost {

    /**
     * Draw order: index 0 is painted first and the last entry ends up on top. findItemAt walks the
     * list backwards so the topmost item wins a hit test.
     */
    private final List<FreestyleItem> items;
    /**
     * Item being edited, or null. Only the selected item gets the outline, the controls and the
     * guides, and only it can be dragged or pinched.
     */
    private FreestyleItem selected;
    private final PaintFlagsDrawFilter drawFilter;
    /**
     * Controls drawn at the selected item's corners; updateControlPosition moves them on every
     * draw, so they follow the item's current matrix.
     */
    private List<ItemControl> controls;
    private GradientDrawable strokeDrawable;
    private Path clipPath;
    private FreestyleListener listener;
    private Paint borderPaint;
    private Paint guidePaint;
    /**
     * Holds an Integer color, a Drawable, a Shader or a Bitmap; drawBackground dispatches on the
     * runtime type and draws nothing for any other type.
     */
    private Object background;
    private boolean pickerColor;
    private int gradientDrawableId2;
    /**
     * Holds the background image path; getImagePath and getBgParams read it back.
     */
    private String gradientDrawableId;
    private Paint fillPaint;
    private FrameBean.Frame frame;
    private int baseStrokeWidth;
    private int shaderDrawableId;
    private FilterItem filter;
    private int filterLevel;
    private FreestyleLayout layout;
    private boolean showGuides;
    /**
     * Border width as a percentage of baseStrokeWidth; 0 switches item borders off in drawItems.
     */
    private int borderWidthPercent = 20;
    /**
     * Pixel width derived from the percentage, e.g. baseStrokeWidth 32 px at 20% gives 32*20/100 =
     * 6 px after integer division.
     */
    private int borderWidthPx;
    private DecorationEffect decoration;
    private boolean borderVisible;
    private FilterItem texture;
    /**
     * Maps a Bitmap background into view coordinates; fitBackgroundBitmap rebuilds it whenever the
     * bitmap or the view size changes.
     */
    private Matrix bitmapMatrix;
    private ItemControl activeControl;
    /**
     * True when the down event selected a different item than before; passed to onItemSelected on
     * a tap and then cleared.
     */
    private boolean selectionChanged;
    private float guideSize;
    private int borderColor = Color.WHITE;

    /**
     * Because scaleEnabled is false, every two-finger start calls resetSelectedScale before the
     * pinch scales the item.
     */
    private final boolean scaleEnabled = false;
    private final boolean rotateEnabled = true;
    private final boolean moveEnabled = true;

    private float downX;
    private float downY;

    /**
     * Reference distance and angle captured at gesture start. Moves divide the current distance by
     * startDistance to get the scale factor and subtract startAngle to get the rotation.
     */
    private float startDistance = 0;
    private float startAngle = 0;

    /**
     * Receives the selected item's four corners as x,y pairs on each down.
     */
    private final float[] pointsBuffer;

    /**
     * Snapshot of the selected item's matrix at gesture start. Every move copies it into
     * tempMatrix and applies the total change since down, so per-event errors never accumulate.
     */
    private final Matrix startMatrix;
    private final Matrix tempMatrix;
    /**
     * Shared pivot: the item center for drag and single-finger scaling, replaced by the two-finger
     * midpoint once a pinch starts.
     */
    private final PointF tempPoint;
    private long lastTapTime = 0L;
    /**
     * Largest gap in milliseconds between two tap releases that still counts as a double click.
     */
    private int doubleTapTimeout = 200;
    private final int touchSlop;
    private int touchMode = 0;
    private FreestyleActivity activity;
    /**
     * Touch modes; handleMove and handleUp choose their branch from touchMode, and CLICK is only
     * set briefly inside handleUp.
     */
    private final static int TOUCH_MODE_IDLE = 0;
    private final static int TOUCH_MODE_DRAG = 1;
    private final static int TOUCH_MODE_SCALE = 2;
    private final static int TOUCH_MODE_CONTROL = 3;
    private final static int TOUCH_MODE_CLICK = 4;
    private Random random;

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        items = new ArrayList<>();
        controls = new ArrayList<>();
        clipPath = new Path();
        pointsBuffer = new float[8];
        startMatrix = new Matrix();
        tempMatrix = new Matrix();
        tempPoint = new PointF();
        // The view must be inflated with a FreestyleActivity context; any other Context fails this
        // cast with ClassCastException.
        this.activity = (FreestyleActivity) context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Type 4 sits at corner points[0..1] and type 7 at points[6..7], which the outline path
        // makes diagonally opposite corners.
        controls.add(new ItemControl(context, ColorIds.scaleControlIcon, 4, new ScaleControlHandler()));
        controls.add(new ItemControl(context, ColorIds.rotateControlIcon, 7, new RotateControlHandler()));
        random = new Random();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(context, 2.5F));
        borderPaint.setColor(ContextCompat.getColor(context, ColorRes.selectionBorder));
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(ContextCompat.getColor(context, ColorRes.selectionBorder));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        baseStrokeWidth = DensityUtils.dp2px(context, 16);
        // Initial border width uses the default 20% before setBorderWidth is ever called.
        borderWidthPx = baseStrokeWidth * borderWidthPercent / 100;
        background = ContextCompat.getColor(context, ColorRes.defaultBackground);
        bitmapMatrix = new Matrix();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Turns on antialiasing and bitmap filtering for everything drawn on this canvas,
        // including scaled item bitmaps.
        canvas.setDrawFilter(drawFilter);
        // Layering: background, then child views, then items with selection decorations, then the
        // frame, which therefore covers the outline and controls.
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        drawItems(canvas);
        drawFrame(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a DOWN on an item, or on a control while something is selected, is intercepted, so
        // child views keep touches elsewhere. The down point is stored first because findItemAt
        // and findControlAt read downX and downY.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (selected != null) {
                //判断是否点中item或控制按钮
                return findItemAt() != null || findControlAt() != null;
            } else {
                //判断是否为item范围内
                return findItemAt() != null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (background instanceof Bitmap) {
            // The fit scale depends on the view size, so a Bitmap background is refitted on every
            // size change.
            fitBackgroundBitmap(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for DOWN tells the framework not to send this view the rest of
                // the gesture.
                if (!handleDown(event)) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;

            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        return true;
    }

    private boolean handleDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Defaults to drag; switched to control mode below if a control of the current selection
        // is hit.
        touchMode = TOUCH_MODE_DRAG;

        FreestyleItem previous = selected;
        // Without a selection the controls are not tested at all. With one, a control hit keeps
        // the selection; otherwise the selection moves to whatever item is under the finger,
        // possibly none.
        if (selected == null) {
            activeControl = null;
            selected = findItemAt();
        } else {
            activeControl = findControlAt();
            if (activeControl != null) {
                touchMode = TOUCH_MODE_CONTROL;
                activeControl.onDown(this, event);
            } else {
                selected = findItemAt();
            }
        }
        // Tapping the already selected item leaves selectionChanged false, because equals matches
        // the previous selection.
        selectionChanged = selected != null && !selected.equals(previous);
        if (selected != null) {
            // Guides are shown for plain drags and for the rotate control, not for the scale
            // control.
            showGuides = activeControl == null || activeControl.getHandler() instanceof RotateControlHandler;
            // Captures center, distance, angle, matrix and corners so later moves can be computed
            // from the gesture start.
            selected.fillCenter(tempPoint);
            startDistance = GeometryUtils.distance(tempPoint.x, tempPoint.y, downX, downY);
            startAngle = GeometryUtils.angle(tempPoint.x, tempPoint.y, downX, downY);
            startMatrix.set(selected.getMatrix());
            selected.copyPoints(pointsBuffer);
            if (listener != null) {
                listener.onItemMoved(selected);
            }
            // Removing and re-adding moves the item to the end of the list, so it draws on top and
            // is hit first next time.
            items.remove(selected);
            items.add(selected);
            invalidate();
            return true;
        }
        // Nothing was hit: the selection is now null, the empty touch is reported, and returning
        // false drops the rest of the gesture.
        touchMode = TOUCH_MODE_IDLE;
        if (listener != null) {
            listener.onEmptyTouch(event);
        }
        invalidate();
        return false;
    }

    private void handlePointerDown(MotionEvent event) {
        // A pinch starts only when no control is active and the second pointer (index 1) lands
        // inside the selected item; otherwise the drag continues.
        if (selected != null && activeControl == null
                && selected.contains(event.getX(1), event.getY(1))) {
            if (!scaleEnabled) {
                resetSelectedScale();
            }
            touchMode = TOUCH_MODE_SCALE;
            // From here the pivot is the midpoint between both fingers and the references come
            // from finger spacing and rotation, not from the item center.
            GeometryUtils.midPoint(event, tempPoint);
            startDistance = GeometryUtils.spacing(event);
            startAngle = GeometryUtils.rotation(event);
        }
    }

    private void handleMove(MotionEvent event) {
        if (touchMode == TOUCH_MODE_DRAG) {
            if (selected != null && moveEnabled) {
                // The translation is the total finger travel since down applied to the snapshot;
                // clampItem then keeps the item center inside the view.
                tempMatrix.set(startMatrix);
                tempMatrix.postTranslate(
                        event.getX() - downX,
                        event.getY() - downY
                );
                selected.setMatrix(tempMatrix);
                clampItem(selected);
            }
        } else if (touchMode == TOUCH_MODE_CONTROL) {
            if (selected != null && activeControl != null) {
                activeControl.onMove(this, event);
            }
        } else if (touchMode == TOUCH_MODE_SCALE) {
            if (selected != null) {
                float currentDistance = GeometryUtils.spacing(event);
                float currentAngle = GeometryUtils.rotation(event);
                tempMatrix.set(startMatrix);
                // If the item is already at or past its max scale, a further enlarging factor is
                // capped at fitScale, and the same applies at min scale for shrinking. E.g.
                // startDistance 100 and current 150 give 1.5; with fitScale 1.2 at max scale it
                // becomes 1.2.
                float targetScale = currentDistance / startDistance;
                if (targetScale > 1) {
                    if (selected.getCurrentScale() >= selected.getMaxScale()
                            && targetScale > selected.getFitScale()) {
                        targetScale = selected.getFitScale();
                    }
                } else if (targetScale < 1) {
                    if (selected.getCurrentScale() <= selected.getMinScale()
                            && targetScale < selected.getFitScale()) {
                        targetScale = selected.getFitScale();
                    }
                }
                // Records the factor on the item before the matrix is rebuilt with it.
                selected.setScale(targetScale);
                tempMatrix.postScale(targetScale, targetScale, tempPoint.x, tempPoint.y);
                if (rotateEnabled) {
                    // Rotates by the change in finger angle since the pinch started, in degrees as
                    // postRotate expects, around the same pivot as the scale.
                    tempMatrix.postRotate(currentAngle - startAngle,
                            tempPoint.x, tempPoint.y);
                }
                selected.setMatrix(tempMatrix);
            }
        }
        invalidate();
    }

    private void handlePointerUp(MotionEvent event) {
        // Lifting a finger ends the pinch; touchMode becomes idle, so the remaining finger does
        // not resume dragging in this gesture.
        if (touchMode == TOUCH_MODE_SCALE && selected != null) {
            if (listener != null) {
                listener.onItemZoomEnd(selected);
            }
            touchMode = TOUCH_MODE_IDLE;
        }
    }

    private void handleUp(MotionEvent event) {
        // Guides are hidden on every release, whatever the mode.
        showGuides = false;
        if (touchMode == TOUCH_MODE_DRAG) {
            long clickTime = SystemClock.uptimeMillis();
            // A tap means the finger moved less than touchSlop on both axes. Example: previous
            // release at 1000 ms and this one at 1150 ms gives 150 < 200, so onItemDoubleClick
            // fires after onItemSelected.
            if (Math.abs(event.getX() - downX) < touchSlop
                    && Math.abs(event.getY() - downY) < touchSlop && selected != null) {
                touchMode = TOUCH_MODE_CLICK;
                if (listener != null) {
                    listener.onItemSelected(selected, selectionChanged);
                }
                selectionChanged = false;
                if (clickTime - lastTapTime < doubleTapTimeout) {
                    if (listener != null) {
                        listener.onItemDoubleClick(selected);
                    }
                }
            }
            if (selected != null) {
                if (listener != null) {
                    listener.onItemLifted(selected);
                }
            }
            touchMode = TOUCH_MODE_IDLE;
            // Updated on every drag-mode release, tap or not, so a drag followed quickly by a tap
            // can also count as a double click.
            lastTapTime = clickTime;
        } else if (touchMode == TOUCH_MODE_CONTROL) {
            // Control gestures end through the control's own handler; touchMode is left as it is
            // until the next down resets it.
            if (activeControl != null && selected != null) {
                activeControl.onUp(this, event);
            }
        }

        invalidate();
    }

    /**
     * Places an item so its center lands at fractions of the view size, then fits and rotates it.
     * Example: view 1000x800, item 400x200, location 0.5/0.5 with scale 0.5: left 300, top 300;
     * the item ratio 2 exceeds 1.25, so scale = 1000/400 = 2.5, times 0.5 gives 1.25 around (500,
     * 400).
     */
    private void applyLocation(FreestyleItem item, FreestyleLayout.Location location) {
        int sw = item.getWidth() >> 1;
        int halfItemW = sw;
        int halfItemH = item.getHeight() >> 1;
        // setTranslate discards any earlier transform, so the location fully replaces the item's
        // placement.
        float left = getWidth() * location.getWidth() - halfItemW;
        float top = getHeight() * location.getHeight() - halfItemH;
        Matrix matrix = item.getMatrix();
        matrix.setTranslate(left, top);

        // 匹配缩放
        float scale = item.getWidth() / (float) item.getHeight() > getWidth() / (float) getHeight() ?
                getWidth() / (float) item.getWidth() : getHeight() / (float) item.getHeight();
        // Fit scale: an item wider in ratio than the view is fitted to the view width, otherwise
        // to its height, then multiplied by the location's own scale.
        scale *= location.getScale();
        float px = left + halfItemW, py = top + halfItemH;
        matrix.postScale(scale, scale, px, py);
        // 处理旋转
        matrix.postRotate(location.getRotate(), px, py);
    }

    /**
     * Types 0 to 3 are edge midpoints and types 4 to 7 are the corners points[0..1], [2..3],
     * [4..5] and [6..7] in that order; any other type leaves the control where it was.
     */
    private void updateControlPosition(ItemControl control, float[] points) {
        float px;
        float py;

        float x1 = points[0];
        float y1 = points[1];
        float x2 = points[2];
        float y2 = points[3];
        float x3 = points[4];
        float y3 = points[5];
        float x4 = points[6];
        float y4 = points[7];
        switch (control.getType()) {
            case 0:
                px = (x1 + x3) / 2;
                py = (y1 + y3) / 2;
                break;
            case 1:
                px = (x1 + x2) / 2;
                py = (y1 + y2) / 2;
                break;
            case 2:
                px = (x2 + x4) / 2;
                py = (y2 + y4) / 2;
                break;
            case 3:
                px = (x3 + x4) / 2;
                py = (y3 + y4) / 2;
                break;
            case 7:
                px = x4;
                py = y4;
                break;
            case 4:
                px = x1;
                py = y1;
                break;
            case 5:
                px = x2;
                py = y2;
                break;
            case 6:
                px = x3;
                py = y3;
                break;
            default:
                return;
        }
        control.setPosition(px, py);
    }

    /**
     * A Shader background tiles across the whole view through fillPaint; the Bitmap branch clears
     * that shader first so the bitmap is not painted through a stale one.
     */
    private void drawBackground(Canvas canvas) {
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Shader) {
            fillPaint.setShader((Shader) background);
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (background instanceof Bitmap) {
            fillPaint.setShader(null);
            canvas.drawBitmap((Bitmap) background, bitmapMatrix, fillPaint);
        }
    }

    /**
     * Fits the frame drawable to the view while never upscaling it past its own size. Example:
     * view 1000x500, frame 800x800: 2 > 1 so scale = 800/500 = 1.6, bounds 1600x800, then the
     * canvas shrinks by 1/1.6 to cover 1000x500. A 400x400 frame gives 0.8, raised to 1.
     */
    private void drawFrame(Canvas canvas) {
        if (frame != null) {
            Drawable drawable = FrameDrawables.getDrawable(getContext(), frame);
            int[] sizes = FrameDrawables.getSize(getContext(), frame);

            float scale = getWidth() / (float) getHeight() > (sizes[0] / (float) sizes[1]) ?
                    sizes[1] / (float) getHeight() : sizes[0] / (float) getWidth();
            scale = Math.max(1, scale);

            int bw = (int) (0.5f + getWidth() * scale);
            int bh = (int) (0.5f + getHeight() * scale);
            drawable.setBounds(0, 0, bw, bh);
            canvas.save();
            float scaleR = 1.f / scale;
            canvas.scale(scaleR, scaleR);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws every item with its optional border, then outlines the selected item and places its
     * controls and alignment guides.
     */
    protected void drawItems(Canvas canvas) {
        for (int index = 0; index < items.size(); index++) {
            FreestyleItem item = items.get(index);
            if (item == null) {
                continue;
            }
            item.draw(canvas, getWidth(), getHeight());
            // 绘制边框
            if (borderColor != Color.TRANSPARENT && borderWidthPercent != 0) {
                strokeDrawable = new GradientDrawable();
                strokeDrawable.setShape(GradientDrawable.RECTANGLE);
                strokeDrawable.setColor(Color.TRANSPARENT);
                // The stroke is drawn through the item matrix, so dividing by the item's scale
                // keeps its on-screen width near the configured one. Example: 32 px base at 20% is
                // 6.4; at item scale 2 that gives 3 px in item space, about 6 px on screen.
                strokeDrawable.setStroke((int) (baseStrokeWidth * borderWidthPercent / 100F / item.getCurrentScale()), borderColor);
                canvas.save();
                canvas.concat(item.getMatrix());
                // Bounds one pixel larger than the item on each side so the stroke overlaps the
                // image edge.
                strokeDrawable.setBounds(-1, -1, item.getWidth() + 1, item.getHeight() + 1);
                strokeDrawable.draw(canvas);
                canvas.restore();
            }
        }

        if (selected != null) {
            float[] points = selected.getPoints();
            clipPath.reset();
            // The outline goes points 0, 1, 3, 2 to trace the perimeter, so points 0 and 3, and
            // points 1 and 2, are diagonal corners.
            clipPath.moveTo(points[0], points[1]);
            clipPath.lineTo(points[2], points[3]);
            clipPath.lineTo(points[6], points[7]);
            clipPath.lineTo(points[4], points[5]);
            clipPath.close();
            canvas.drawPath(clipPath, borderPaint);
            for (int index = 0; index < controls.size(); index++) {
                ItemControl control = controls.get(index);
                updateControlPosition(control, points);
                control.draw(canvas);
            }
            if (showGuides) {
                // Guides appear only within 1 degree of a multiple of 90. Example: rotation 179.5
                // % 90 = 89.5, which is at least 89, so they draw; 45 does not.
                float rotation = selected.getRotation() % 90;
                if (Math.abs(rotation) <= 1 || Math.abs(rotation) >= 89) {
                    PointF centerPoint = selected.getCenterPoint();
                    // Each guide extends half the reported length from the center in both
                    // directions along its axis.
                    guideSize = selected.getHorizontalGuide() / 2;
                    canvas.drawLine(centerPoint.x, centerPoint.y,
                            centerPoint.x - guideSize, centerPoint.y, guidePaint);
                    canvas.drawLine(centerPoint.x, centerPoint.y,
                            centerPoint.x + guideSize, centerPoint.y, guidePaint);
                    guideSize = selected.getVerticalGuide() / 2;
                    canvas.drawLine(centerPoint.x, centerPoint.y,
                            centerPoint.x, centerPoint.y - guideSize, guidePaint);
                    canvas.drawLine(centerPoint.x, centerPoint.y,
                            centerPoint.x, centerPoint.y + guideSize, guidePaint);
                }
            }
        }
    }

    /**
     * 载入内存，用于编辑
     */
    private void loadItemBitmap(FreestyleItem item) {
        // Blocking load: submit().get() waits until the bitmap is decoded, so callers run it
        // inside TaskExecutor tasks. The result is capped at 640x640, skips the memory cache, and
        // the item's signature keys the disk cache. On failure the stack trace is printed and the
        // item keeps its old bitmap.
        if (item == null)
            return;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(activity)
                    .asBitmap()
                    .load(item.getPath()).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(item.getSignature())
                    .override(640, 640);
            Bitmap bitmap = builder.submit().get();
            item.setBitmap(bitmap);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private FreestyleItem findItemAt() {
        // Scans from the end of the list so the item drawn on top is returned first when items
        // overlap.
        for (int index = items.size() - 1; index >= 0; index--) {
            FreestyleItem item = items.get(index);
            if (item == null) {
                continue;
            }
            if (item.contains(downX, downY)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Drops items whose source file no longer exists; if every item is missing, the activity is
     * finished instead of leaving an empty collage.
     */
    public void removeInvalidItems() { // 删除原始图片不存在的项
        ArrayList<FreestyleItem> toRemove = new ArrayList<>();
        for (int index = items.size() - 1; index >= 0; index--) {
            FreestyleItem item = items.get(index);
            if (!FileChecks.exists(item.getPath())) {
                toRemove.add(item);
            }
        }

        if (toRemove.size() > 0) {
            if (toRemove.size() == items.size()) {
                activity.finish();
            } else {
                items.removeAll(toRemove);
                invalidate();
            }
        }
    }


    @Nullable
    protected ItemControl findControlAt() {
        if (selected == null) {
            return null;
        }
        for (ItemControl item : controls) {
            if (item.contains(downX, downY)) {
                return item;
            }
        }
        return null;
    }

    public int getGradientDrawableId() {
        return gradientDrawableId2;
    }

    public String getImagePath() {
        return gradientDrawableId;
    }

    public FreestyleListener getListener() {
        return listener;
    }

    public int getShaderDrawableId() {
        return this.shaderDrawableId;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    /**
     * Single-finger scale and rotate around the item center, using the tempPoint, startDistance,
     * startAngle and startMatrix captured in handleDown, with the same max/min capping as a pinch.
     * Events with more than one pointer are ignored.
     */
    public void scaleSelected(MotionEvent event) {
        if (selected != null) {
            if (event.getPointerCount() == 1) {
                float currentDistance = GeometryUtils.distance(tempPoint.x, tempPoint.y,
                        event.getX(), event.getY());
                float currentAngle = GeometryUtils.angle(tempPoint.x, tempPoint.y,
                        event.getX(), event.getY());
                tempMatrix.set(startMatrix);
                float targetScale = currentDistance / startDistance;
                if (targetScale > 1) {
                    if (selected.getCurrentScale() >= selected.getMaxScale()
                            && targetScale > selected.getFitScale()) {
                        targetScale = selected.getFitScale();
                    }
                } else if (targetScale < 1) {
                    if (selected.getCurrentScale() <= selected.getMinScale()
                            && targetScale < selected.getFitScale()) {
                        targetScale = selected.getFitScale();
                    }
                }
                selected.setScale(targetScale);
                tempMatrix.postScale(targetScale, targetScale, tempPoint.x, tempPoint.y);
                if (rotateEnabled) {
                    tempMatrix.postRotate(currentAngle - startAngle, tempPoint
                            .x, tempPoint.y);
                }
                selected.setMatrix(tempMatrix);
            }
        }
    }

    /**
     * Moves all items by half the size difference so they stay centered when the content area
     * grows or shrinks. Example: width 1200 on a 1000-wide view gives scale (1.2 - 1)/2 = 0.1 and
     * dx = 100.
     */
    public void shiftItems(int width, int height) {
        int w = getWidth(), h = getHeight();
        float scale, dx, dy;
        scale = (width / (float) w - 1.f) / 2;
        dx = w * scale;
        scale = (height / (float) h - 1.f) / 2;
        dy = h * scale;
        for (int i = 0; i < items.size(); i++) {
            FreestyleItem item = items.get(i);
            if (item == null)
                continue;
            item.getMatrix().postTranslate(dx, dy);
        }
        invalidate();
    }

    /**
     * The last item can never be removed; a toast explains this instead. Otherwise the listener is
     * told before removal, and the selection is cleared if it pointed at the item.
     */
    public void removeItem(FreestyleItem item) {
        if (items.size() <= 1) {
            ToastUtils.show(activity, activity.getString(StringRes.cannotRemoveLastItem));
            return;
        }
        if (item != null && items.contains(item)) {
            if (listener != null) {
                listener.onItemReleased(item);
            }
            items.remove(item);
            if (selected == item) {
                selected = null;
            }
            invalidate();
        }
    }

    /**
     * With replaceAll the new item takes over the old one's matrix and flips, plus its filter and
     * decoration when recoverState is set. Otherwise it is centered by the old item's size and
     * scaled to half the fit. Example: view 1000x800, old item 500x400: offset (250, 200), scale
     * 800/400 = 2, halved to 1 around the view center.
     */
    public boolean replaceSelected(FreestyleItem other, boolean replaceAll, boolean recoverState) {
        if (selected == null || other == null) {
            return false;
        }
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        if (replaceAll) {
            other.setMatrix(selected.getMatrix());
            other.setFlippedY(selected.isFlippedY());
            other.setFlippedX(selected.isFlippedX());
            if (recoverState) {
                if (selected.getFilter() != null) {
                    other.applyFilter(activity, selected.getFilter(), selected.getFilterLevel());
                }
                if (selected.getDecoration() != null) {
                    other.applyDecoration(activity, selected.getDecoration());
                }
            }
        } else {
            Matrix matrix = selected.getMatrix();
            // This clears the outgoing item's matrix, not the new one's; the new item's offset is
            // added to whatever matrix it already holds.
            matrix.reset();
            float dx = (viewWidth - selected.getWidth()) / 2;
            float dy = (viewHeight - selected.getHeight()) / 2;
            other.getMatrix().postTranslate(dx, dy);
            float scale = viewWidth < viewHeight ? viewWidth / (float) selected.getWidth()
                    : viewHeight / (float) selected.getHeight();
            Matrix matrix2 = other.getMatrix();
            matrix2.postScale(scale / 2, scale / 2, viewWidth / 2, viewHeight / 2);
        }
        // Replaces in place, so the new item keeps the old one's drawing order.
        int index = items.indexOf(selected);
        items.set(index, other);
        selected = other;
        invalidate();
        return true;
    }

    /**
     * setScale(1) only resets the scale value recorded on the item; the matrix is left unchanged.
     */
    public void resetSelectedScale() {
        if (selected != null) {
            selected.setScale(1);
        }
    }


    public void rotateItem(FreestyleItem item, float rotate) {
        if (item == null) {
            return;
        }
        // preRotate acts in the item's own coordinate space, before its existing transform, about
        // its center point.
        item.fillCenterPoint(tempPoint);
        Matrix matrix = item.getMatrix();
        matrix.preRotate(rotate, tempPoint.x, tempPoint.y);
        invalidate();
    }

    /**
     * With no selection the decoration becomes the view-wide default and goes to every item;
     * otherwise only the selected item changes. Bitmaps are then reloaded in a TaskExecutor task,
     * and the loading indicator is cleared on the UI thread.
     */
    public void setDecoration(DecorationEffect decoration) {
        activity.showLoading(true);
        final FreestyleItem item = getSelected();
        if (item == null) {
            this.decoration = decoration;
            for (FreestyleItem each : items) {
                each.applyDecoration(activity, decoration);
            }
        } else {
            item.applyDecoration(activity, decoration);
        }
        // The item captured above is used, so changing the selection while loading does not
        // redirect the reload.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem item = items.get(i);
                        loadItemBitmap(item);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Cover fit: scales the bitmap to fill the view and centers the overflow. Example: view
     * 1000x500, bitmap 400x400: 2 > 1 so scale = 2.5 and dy = (500 - 1000)/2 = -250, cropping top
     * and bottom equally. Requires background to hold a Bitmap.
     */
    public void fitBackgroundBitmap(int width, int height) {
        Bitmap bitmap = (Bitmap) background;
        float scale, dx, dy;
        bitmapMatrix.reset();
        if (width / (float) height > bitmap.getWidth() / (float) bitmap.getHeight()) {
            scale = width / (float) bitmap.getWidth();
            dy = (height - scale * bitmap.getHeight()) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(0, dy);
        } else {
            scale = height / (float) bitmap.getHeight();
            dx = (width - scale * bitmap.getWidth()) / 2;
            bitmapMatrix.postScale(scale, scale);
            bitmapMatrix.postTranslate(dx, 0);
        }
    }

    /**
     * Restores every background field from a BgParams snapshot, which is the inverse of
     * getBgParams.
     */
    public void setBgParams(BgParams bgParams) {
        background = bgParams.getBgObject();
        pickerColor = bgParams.isPickerColor();
        gradientDrawableId2 = bgParams.getGradientDrawableId();
        shaderDrawableId = bgParams.getTextureRes();
        gradientDrawableId = bgParams.getImagePath();
        if (background instanceof Bitmap) {
            fitBackgroundBitmap(getWidth(), getHeight());
        }
        invalidate();
    }


    public void setBorder(int borderColor, boolean borderVisible) {
        this.borderColor = borderColor;
        this.borderVisible = borderVisible;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        borderWidthPercent = borderWidth;
        // Same integer math as the constructor; the percentage itself is what drawItems uses.
        borderWidthPx = baseStrokeWidth * borderWidth / 100;
        invalidate();
    }

    /**
     * A plain color replaces any other background, so the ids and the path of other background
     * kinds are reset.
     */
    public void setBgColor(int color, boolean pickerColor) {
        background = color;
        this.pickerColor = pickerColor;
        gradientDrawableId2 = 0;
        shaderDrawableId = 0;
        gradientDrawableId = null;
        invalidate();
    }

    public void setSelected(FreestyleItem item) {
        selected = item;
        invalidate();
    }

    /**
     * Same flow as setDecoration: apply to the selection or to all items, storing the view-wide
     * filter and level only when nothing is selected, then reload bitmaps and redraw.
     */
    public void setFilter(FilterItem filter, int filterLevel) {
        activity.showLoading(true);
        final FreestyleItem item = getSelected();
        if (item == null) {
            this.filter = filter;
            this.filterLevel = filterLevel;
            for (FreestyleItem each : items) {
                each.applyFilter(activity, filter, filterLevel);
            }
        } else {
            item.applyFilter(activity, filter, filterLevel);
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem item = items.get(i);
                        loadItemBitmap(item);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Redraws first, then posts FrameChangedEvent on the default EventBus for other listeners.
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
        EventBus.getDefault().post(new FrameChangedEvent());
    }

    /**
     * Items beyond the layout's location count reuse its last location. Example: 5 items and 3
     * locations put items 2, 3 and 4 all at location 2.
     */
    public void setLayout(FreestyleLayout layout) {
        this.layout = layout;
        for (int i = 0; i < items.size(); i++) {
            applyLocation(items.get(i), layout.getLocation().get(Math.min(i, layout.getLocation().size() - 1)));
        }
        invalidate();
    }

    /**
     * Null or empty lists are ignored, leaving the current items. The default layout for the count
     * must supply at least one location per item, since each index is read directly.
     */
    public void setItems(List<FreestyleItem> list) {
        if (list == null) return;
        if (list.size() == 0) return;
        items.clear();
        final int size = list.size();
        layout = FreestyleLayoutHelper.get().getDefaultLayout(size);
        for (int i = 0; i < size; i++) {
            FreestyleItem item = list.get(i);
            applyLocation(item, layout.getLocation().get(i));
            items.add(item);
            if (listener != null) {
                listener.onItemUpdated(item);
            }
        }
        // Before the first layout the view will draw anyway, so invalidate is only needed once it
        // has been laid out.
        if (ViewCompat.isLaidOut(this)) {
            invalidate();
        }
    }

    /**
     * layoutNewItem needs the real view size, so before the first layout the call is posted to run
     * later.
     */
    public void addItemSafely(FreestyleItem item) {
        if (ViewCompat.isLaidOut(this)) {
            layoutNewItem(item);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    layoutNewItem(item);
                }
            });
        }
    }

    /**
     * Same flow as setFilter and setDecoration, applying a texture to the selection or to all
     * items.
     */
    public void setTexture(FilterItem texture) {
        activity.showLoading(true);
        final FreestyleItem item = getSelected();
        if (item == null) {
            this.texture = texture;
            for (FreestyleItem each : items) {
                each.applyTexture(activity, texture);
            }
        } else {
            item.applyTexture(activity, texture);
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (int i = 0; i < items.size(); i++) {
                        FreestyleItem item = items.get(i);
                        loadItemBitmap(item);
                    }
                } else {
                    loadItemBitmap(item);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Centers the item, shrinks it to half the fit, nudges it randomly, selects it and adds it on
     * top. Example: view 1000x800, item 500x400: offset (250, 200), scale min(2, 2)/2 = 1, then a
     * random shift of up to ±125 px in x and ±100 px in y.
     */
    protected void layoutNewItem(FreestyleItem item) {
        float spaceW = getWidth() - item.getWidth();
        float spaceH = getHeight() - item.getHeight();
        float dx = spaceW / 2;
        float dy = spaceH / 2;
        item.getMatrix().postTranslate(dx, dy);
        float scaleX = getWidth() / (float) item.getWidth();
        float scaleY = getHeight() / (float) item.getHeight();
        float scale = Math.min(scaleY, scaleX);
        Matrix matrix = item.getMatrix();
        float px = dx + item.getWidth() / 2F;
        float py = dy + item.getHeight() / 2F;
        matrix.postScale(scale / 2, scale / 2, px, py);
        Matrix matrix2 = item.getMatrix();
        matrix2.postTranslate((float) ((Math.random() - 0.5d) * dx), (float) ((Math.random() - 0.5d) * dy));
        selected = item;
        items.add(item);
        if (listener != null) {
            listener.onItemUpdated(item);
        }
        invalidate();
    }

    /**
     * Stores the resource id as gradientDrawableId2 so getBgParams can report the drawable source.
     */
    public void setBgColorRes(int bgColorRes) {
        background = ContextCompat.getDrawable(getContext(), bgColorRes);
        shaderDrawableId = 0;
        gradientDrawableId2 = bgColorRes;
        pickerColor = false;
        gradientDrawableId = null;
        invalidate();
    }

    /**
     * Keeps only the item center inside the view; most of the item may still hang off an edge.
     * Example: center x = -30 gives dx = 30, and center x = 1050 on a 1000-wide view gives dx =
     * -50.
     */
    protected void clampItem(FreestyleItem item) {
        float dx = 0;
        float dy = 0;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        item.fillCenter(tempPoint);

        if (tempPoint.x > viewWidth) {
            dx = viewWidth - tempPoint.x;
        } else if (tempPoint.x < 0) {
            dx = -tempPoint.x;
        }

        if (tempPoint.y > viewHeight) {
            dy = viewHeight - tempPoint.y;
        } else if (tempPoint.y < 0) {
            dy = -tempPoint.y;
        }

        item.getMatrix().postTranslate(dx, dy);
    }

    /**
     * Renders only the items at view size into an ARGB_8888 bitmap; background, borders, selection
     * and frame are not included.
     */
    public Bitmap exportBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (int index = 0; index < items.size(); index++) {
            FreestyleItem item = items.get(index);
            if (item == null) {
                continue;
            }

            item.draw(canvas, getWidth(), getHeight());
        }
        return bitmap;
    }

    /**
     * Records the path and clears the other background ids, without changing the drawn background
     * or redrawing.
     */
    public void setBgImagePath(String bgImagePath) {
        pickerColor = false;
        gradientDrawableId2 = 0;
        shaderDrawableId = 0;
        gradientDrawableId = bgImagePath;
    }

    public void setListener(FreestyleListener listener) {
        this.listener = listener;
    }

    /**
     * The decoded resource is wrapped in a repeating shader, so drawBackground tiles it over the
     * view.
     */
    public void setBgResource(int bgRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), bgRes);
        background = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        pickerColor = false;
        gradientDrawableId2 = 0;
        shaderDrawableId = bgRes;
        gradientDrawableId = null;
        invalidate();
    }

    /**
     * Type 0 mirrors horizontally and type 1 vertically, each pre-concatenated about the item's
     * center point in its own coordinate space; other values only notify the listener and redraw.
     */
    public void flipItem(FreestyleItem item, int type) {
        if (item == null) {
            return;
        }
        item.fillCenterPoint(tempPoint);
        if (type == 0) {
            Matrix matrix = item.getMatrix();
            matrix.preScale(-1, 1, tempPoint.x, tempPoint.y);
            item.setFlippedX(!item.isFlippedX());
        }

        if (type == 1) {
            Matrix matrix = item.getMatrix();
            matrix.preScale(1, -1, tempPoint.x, tempPoint.y);
            item.setFlippedY(!item.isFlippedY());
        }
        if (listener != null) {
            listener.onItemUpdated(item);
        }
        invalidate();
    }


    public DecorationEffect getDecoration() {
        return decoration;
    }

    public Object getBgObject() {
        return background;
    }

    /**
     * Captures the current background source so setBgParams can restore it later.
     */
    public BgParams getBgParams() {
        return new BgParams(background, pickerColor, gradientDrawableId2, shaderDrawableId, gradientDrawableId);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidthPercent() {
        return borderWidthPercent;
    }

    public FreestyleItem getSelected() {
        return selected;
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public int getItemCount() {
        return items.size();
    }

    public FreestyleLayout getLayout() {
        return layout;
    }

    /**
     * Returns the backing list itself, so changes made through it alter what is drawn and
     * hit-tested.
     */
    public List getItems() {
        return items;
    }

    public FilterItem getTexture() {
        return texture;
    }

    /**
     * Fits the bitmap to the current size at once; onSizeChanged refits it if the view is resized
     * later.
     */
    @Override
    public void setImageBg(Bitmap bitmap) {
        this.background = bitmap;
        fitBackgroundBitmap(getWidth(), getHeight());
        invalidate();
    }

}

/*
 * Keeps the stickers in a list and drives them from touches. ACTION_DOWN picks the gesture: the
 * remove handle, the scale handle, a sticker hit, or nothing. ACTION_MOVE then changes the
 * selected sticker's matrix, and ACTION_UP tells a single tap from a double tap. The fields
 * current, lastX/lastY, lastSpan/lastAngle, moved, scaling and lastTapTime carry state between
 * these steps, and each ACTION_DOWN resets the gesture ones. A listener must be set before
 * stickers are added or touched, since both paths call it unchecked.
 */
package com.prisario.photoeditor.view.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import r9.StickerItem;

/**
 * The stickers over the picture, the last on top. A touch on one selects it (the listener hears
 * it); it then moves with the finger, two fingers or its bottom-right handle scale and turn it,
 * its top-left handle removes it, and two taps edit it. A touch elsewhere lets the selection go
 * and passes on to what lies below.
 */
public class StickerView extends View {

    /**
     * Milliseconds between two tap releases, by event time, below which the second counts as a
     * double tap.
     */
    private static final long DOUBLE_TAP = 300;

    /**
     * Drawing order: the last entry is on top and is hit-tested first.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; a touch counts as on a handle within 1.5 times this.
     */
    private final float handleRadius;
    private StickerListener listener;
    /**
     * Null when nothing is selected; the frame, the handles and every move act on this sticker
     * only.
     */
    private StickerItem current;
    private boolean locked;
    private boolean paddingMode;
    private boolean scaling;
    /**
     * Set once the finger has gone more than 8 pixels from lastX/lastY, and kept until the next
     * ACTION_DOWN; it stops the release from counting as a tap.
     */
    private boolean moved;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;
    /**
     * Event time of the last single tap on the selected sticker; 0 after a double tap or a new
     * selection.
     */
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** The selected sticker, as the kind the caller takes it for. */
    @SuppressWarnings("unchecked")
    public <T extends StickerItem> T getCurrentSticker() {
        // The cast is unchecked here, so a wrong kind fails with ClassCastException where the
        // caller assigns the result.
        return (T) current;
    }

    /** Selects the sticker (null for none) without telling the listener. */
    public void setCurrentSticker(StickerItem sticker) {
        current = sticker;
    }

    public ImageSticker getCurrentImageSticker() {
        return current instanceof ImageSticker ? (ImageSticker) current : null;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public int getImageStickerCount() {
        int count = 0;
        for (StickerItem sticker : stickers) {
            if (sticker instanceof ImageSticker) {
                count++;
            }
        }
        return count;
    }

    /** Puts the sticker in the middle, half the view wide at most, and selects it. */
    public void addSticker(StickerItem sticker) {
        // The scale is capped at 1, so small stickers are never enlarged. For a 1080 by 1920 view
        // and an 800 by 400 sticker, min(540/800, 960/400) = 0.675, and the offset is ((1080 −
        // 540)/2, (1920 − 270)/2) = (270, 825).
        float scale = Math.min(1, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        listener.onStickerSelected(sticker);
    }

    /** Reads the image sticker's file again (it was cropped). */
    public void reloadSticker(Activity activity, ImageSticker sticker) {
        // Glide decodes off the main thread to a 640 by 640 target and hands the bitmap to
        // onResourceReady, which then redraws.
        Glide.with(activity).asBitmap().load(new File(sticker.getSource())).override(640, 640).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                sticker.setBitmap(bitmap);
                invalidate();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** While locked (the keyboard is up) the stickers take no touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** While the border of an image sticker is set, its frame and handles are not drawn. */
    public void setPaddingMode(boolean paddingMode) {
        this.paddingMode = paddingMode;
        invalidate();
    }

    private static boolean near(float x, float y, float atX, float atY, float radius) {
        // The allowed distance is half again the drawn radius: at density 3 the 36 px handle takes
        // touches within 54 px of its centre.
        return Math.hypot(x - atX, y - atY) <= radius * 1.5f;
    }

    private float[] center() {
        float[] corners = current.getCorners();
        // Pairs 0–1 and 4–5 are opposite corners, so their midpoint is the centre; (100,100) and
        // (300,200) give (200,150). Needs current to be non-null.
        return new float[]{(corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets the whole gesture pass to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStickerTouchStart(event);
                moved = false;
                scaling = false;
                lastX = x;
                lastY = y;
                if (current != null) {
                    float[] corners = current.getCorners();
                    // The top-left handle deletes the selected sticker at once. The gesture is
                    // still taken, but with current null the later moves and the release do
                    // nothing.
                    if (near(x, y, corners[0], corners[1], handleRadius)) {
                        StickerItem removed = current;
                        stickers.remove(removed);
                        current = null;
                        invalidate();
                        listener.onStickerDeselected(removed);
                        return true;
                    }
                    // The bottom-right handle scales and turns about the centre. The baseline is
                    // the finger's distance and angle from the centre, so the first move starts
                    // from a ratio of 1.
                    if (near(x, y, corners[4], corners[5], handleRadius)) {
                        scaling = true;
                        float[] c = center();
                        lastSpan = (float) Math.hypot(x - c[0], y - c[1]);
                        lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                        return true;
                    }
                }
                StickerItem hit = null;
                // Searching from the end finds the topmost sticker under the finger, since onDraw
                // paints later entries over earlier ones.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                    }
                }
                if (hit == null) {
                    if (current != null) {
                        StickerItem old = current;
                        current = null;
                        invalidate();
                        listener.onStickerDeselected(old);
                    }
                    // Returning false on ACTION_DOWN means this view gets no more events of the
                    // gesture, so it goes to the views below.
                    return false;
                }
                // Touching the already selected sticker keeps lastTapTime, which is what lets a
                // second tap become a double tap.
                if (hit != current) {
                    current = hit;
                    // Cleared so the release of the selecting tap is a single tap, even if another
                    // sticker was tapped just before.
                    lastTapTime = 0;
                    invalidate();
                    listener.onStickerSelected(hit);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline between pointers 0 and 1. With fingers 200 px apart, then 300 px on the
                // next move, the sticker scales by 1.5.
                lastSpan = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag origin, so the next one-finger move does
                // not jump by the gap between the fingers.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                // Nothing moves until the 8-pixel threshold is passed. lastX/lastY still hold the
                // down point then, so the first translate covers the whole distance.
                moved = moved || Math.hypot(x - lastX, y - lastY) > 8;
                float[] c = center();
                if (scaling || event.getPointerCount() > 1) {
                    float dx = scaling ? x - c[0] : event.getX(1) - event.getX(0);
                    float dy = scaling ? y - c[1] : event.getY(1) - event.getY(0);
                    float span = (float) Math.hypot(dx, dy);
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    // Ratios to the last span compound: spans 100, 120, 150 give factors 1.2 then
                    // 1.25, a total of 1.5 about the centre. Angles 30° then 45° turn it by 15°.
                    current.getMatrix().postScale(span / lastSpan, span / lastSpan, c[0], c[1]);
                    current.getMatrix().postRotate(angle - lastAngle, c[0], c[1]);
                    lastSpan = span;
                    lastAngle = angle;
                } else if (moved) {
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release without moving or handle scaling is a tap, so a drag never
                // reports a click.
                if (current != null && !moved && !scaling) {
                    long now = event.getEventTime();
                    if (now - lastTapTime < DOUBLE_TAP) {
                        listener.onStickerEdit(current);
                        // Zeroing the stored time keeps a third quick tap from being another
                        // double tap: taps at 1000, 1200 and 1400 ms give click, edit, click.
                        now = 0;
                    } else {
                        listener.onStickerClicked(current);
                    }
                    lastTapTime = now;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        // With nothing selected, or in paddingMode, only the stickers are drawn.
        if (current == null || paddingMode) {
            return;
        }
        float[] corners = current.getCorners();
        // Steps through the four corner pairs, joining each to the next; the modulo joins the last
        // back to the first.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
        }
        // Red marks the remove handle (top-left) and blue the scale-and-turn handle
        // (bottom-right), the same indices onTouchEvent tests.
        handlePaint.setColor(0xFFF44336);
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        handlePaint.setColor(0xFF2196F3);
        canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
    }
}

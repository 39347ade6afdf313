/*
 * Feeds one finger's touch events to the DoodleController as begin, extend and end calls, so each
 * gesture becomes one stroke; every event is reported as handled.
 */
package doodle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Turns a finger on the mosaic canvas into a stroke, skipping moves too small to tell. */
public class DoodleTouchHandler {

    private final DoodleController controller;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean drawing;

    public DoodleTouchHandler(Context context, DoodleController controller) {
        this.controller = controller;
        // A quarter of the platform's touch slop, in whole pixels; integer division makes it 0
        // when the slop is under 4, and then every move counts.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 4;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                controller.begin(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY hold the last point handed on, not the last event, so small
                // moves add up until they reach the slop: with a slop of 3, moves of 2 and then 2
                // pixels extend on the second.
                if (drawing && Math.hypot(x - lastX, y - lastY) >= touchSlop) {
                    controller.extend(x, y);
                    break;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lifting point is added even within the slop, so the stroke ends where the
                // finger left.
                if (drawing) {
                    controller.extend(x, y);
                    controller.end();
                }
                drawing = false;
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

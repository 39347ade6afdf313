/*
 * Turns the selected freestyle item by how far the touch's angle about the item's centre changed
 * since the last event. The angle is kept between onDown and onMove, so a drag must begin with
 * onDown.
 */
package j9;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import i9.ItemControl;
import n8.GeometryUtils;

/** The rotate handle: the item turns about its centre as the handle goes round it. */
public class RotateControlHandler implements ItemControl.Handler {

    /**
     * The angle at the last event; without an onDown first, the first move turns by the whole
     * angle from zero.
     */
    private float lastAngle;

    private float angle(FreeStyleView view, MotionEvent event) {
        PointF center = view.getSelected().getCenterPoint();
        return GeometryUtils.angle(center.x, center.y, event.getX(), event.getY());
    }

    @Override
    public void onDown(FreeStyleView view, MotionEvent event) {
        lastAngle = angle(view, event);
    }

    @Override
    public void onMove(FreeStyleView view, MotionEvent event) {
        float angle = angle(view, event);
        // Only the step since the last event is applied, so the turn follows the finger.
        view.rotateItem(view.getSelected(), angle - lastAngle);
        lastAngle = angle;
    }
}

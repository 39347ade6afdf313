package j9;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import i9.ItemControl;

/** The scale handle: the item grows or shrinks (and turns) about its centre as the handle moves from it. */
public class ScaleControlHandler implements ItemControl.Handler {

    @Override
    public void onMove(FreeStyleView view, MotionEvent event) {
        view.scaleSelected(event);
    }
}

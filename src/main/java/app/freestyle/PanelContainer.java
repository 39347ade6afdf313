/*
 * Holds one panel view in a ViewGroup: show adds the view, makes the container visible and stores
 * the revert callback. dismiss calls that callback, hides the container and removes the view.
 */
package app.freestyle;

import android.view.View;
import android.view.ViewGroup;

import callback.PanelRevertable;

public class PanelContainer {
    private ViewGroup container;
    private PanelRevertable dismissListener;

    public PanelContainer(ViewGroup container) {
        this.container = container;
    }

    public void show(PanelRevertable onDismiss, View panelView) {
        dismissListener = onDismiss;
        container.addView(panelView);
        container.setVisibility(View.VISIBLE);
    }

    public boolean dismiss() {
        // Only the first child is dismissed; the return value is false when the container is
        // empty.
        View panelView = container.getChildAt(0);
        if (panelView != null) {
            if (dismissListener != null) {
                dismissListener.revert();
            }
            container.setVisibility(View.GONE);
            container.removeView(panelView);
            return true;
        }
        return false;
    }
}

/*
 * Hosts one panel view at a time inside a given ViewGroup and keeps a listener that reverts the
 * panel's changes when it is hidden.
 */
package collage.ui;

import android.view.View;
import android.view.ViewGroup;

import panel.PanelRevertable;

public class PanelContainer {

    private ViewGroup container;
    private PanelRevertable listener;

    public PanelContainer(ViewGroup container) {
        this.container = container;
    }

    public void show(PanelRevertable listener, View view) {
        this.listener = listener;
        this.container.addView(view);
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first child is treated as the panel. An empty container returns false, so callers
     * can tell whether anything was hidden; otherwise revert runs before the view is removed.
     */
    public boolean hide() {
        View view = this.container.getChildAt(0);
        if (view == null) {
            return false;
        }
        if (this.listener != null) {
            this.listener.revert();
        }
        this.container.setVisibility(View.GONE);
        this.container.removeView(view);
        return true;
    }
}

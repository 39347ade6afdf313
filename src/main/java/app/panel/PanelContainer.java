/*
 * Shows a view inside a view group; on hide, it runs the registered revert, hides the group and
 * removes the group's first child.
 */
package app.panel;

import android.view.View;
import android.view.ViewGroup;

import revert.PanelRevertable;

public class PanelContainer {
    private PanelRevertable closeListener;
    private ViewGroup container;

    public PanelContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public void show(PanelRevertable revertable, View view) {
        this.closeListener = revertable;
        this.container.addView(view);
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when the group is empty, so a second hide does nothing; revert runs before the
     * view is removed.
     */
    public boolean hide() {
        View childAt = this.container.getChildAt(0);
        if (childAt == null) {
            return false;
        }
        PanelRevertable listener = this.closeListener;
        if (listener != null) {
            listener.revert();
        }
        this.container.setVisibility(View.GONE);
        this.container.removeView(childAt);
        return true;
    }
}

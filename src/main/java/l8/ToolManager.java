package l8;

import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.StitchActivity;

import panel.EditPanel;

/**
 * Shows one of the stitch's tools at a time in the tool container, sliding it up; a tool that
 * hides the top bar has the activity hide it (and shows it again in its hide).
 */
public class ToolManager {

    private final StitchActivity activity;
    private final FrameLayout container;
    private EditPanel current;

    public ToolManager(StitchActivity activity) {
        this.activity = activity;
        container = activity.findViewById(R.id.tool_container);
    }

    public void show(EditPanel panel) {
        if (current != panel) {
            dismiss();
            current = panel;
            container.addView(panel.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panel.getHeight()));
            container.setVisibility(View.VISIBLE);
            panel.getView().setTranslationY(panel.getHeight());
            panel.getView().animate().translationY(0).start();
            if (panel.affectsBottomPanel()) {
                activity.hidePanel();
            }
        }
        panel.show();
    }

    public void dismiss() {
        if (current != null) {
            EditPanel panel = current;
            current = null;
            container.removeAllViews();
            container.setVisibility(View.GONE);
            panel.hide();
        }
    }

    public boolean isCurrent(EditPanel panel) {
        return panel != null && panel == current;
    }

    /**
     * Whether a tool shows: then back or a touch beside it closes it, unless the tool keeps it
     * (having closed something of its own).
     */
    public boolean hasActivePanel() {
        if (current == null) {
            return false;
        }
        if (!current.isPinned()) {
            dismiss();
        }
        return true;
    }
}

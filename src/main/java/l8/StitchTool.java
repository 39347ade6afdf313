package l8;

import android.view.View;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import panel.EditPanel;
import util.DensityUtils;

/**
 * A tool of the stitch's bar in the ToolManager's container, from its layout: it keeps no back
 * key, leaves the top bar and goes in the one container.
 */
abstract class StitchTool implements EditPanel {

    protected final StitchActivity activity;
    protected final StitchView stitchView;
    protected final View view;

    StitchTool(StitchActivity activity, StitchView stitchView, int layout) {
        this.activity = activity;
        this.stitchView = stitchView;
        view = activity.getLayoutInflater().inflate(layout, null);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 96);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean affectsBottomPanel() {
        return false;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}

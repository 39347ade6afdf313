/*
 * A toolbar of actions for the item currently selected in the FreeStyleView. Nine buttons are
 * styled by TabStyler, and they and the close button all route to this class's onClick. Each click
 * first reads the selection; with none selected it only cancels the current operation. Otherwise
 * the button id picks the action: two adjust panel variants, blend, brush, opening the editor or
 * crop activity for the item's path, a 90-degree rotation, or one of two flips. As an EditPanel it
 * sits in the primary frame, is 72dp tall, is not pinned, and does not affect the bottom panel, so
 * the container shows the top panel beside it.
 */
package app.freestyle;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;
import helper.ActivityLauncher;
import helper.LocaleUtils;
import helper.TabStyler;
import item.FreestyleItem;
import panel.EditPanel;
import util.DensityUtils;

/**
 * 自由编辑选中shape的操作面板
 *
 */
public class FreestyleToolbarPanel implements EditPanel, View.OnClickListener {

    private View rootView;

    private HorizontalScrollView toolbarScroll;

    private LinearLayout toolbarContent;

    private FreestyleActivity activity;

    private FreeStyleView styleView;

    public FreestyleToolbarPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        this.activity = activity;
        this.styleView = freeStyleView;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.freestyle_toolbar_panel, null);
        // The close button only gets the click listener, without the icon and label styling of the
        // other buttons.
        rootView.findViewById(ResourceIdsPrimary.toolbar_close).setOnClickListener(this);
        toolbarScroll = rootView.findViewById(ResourceIdsPrimary.toolbar_scroll);
        toolbarContent = rootView.findViewById(ResourceIdsPrimary.toolbar_content);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_adjust), ColorIds.ic_toolbar_adjust, StringRes.toolbar_adjust, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_adjust_alt), ColorIds.ic_toolbar_adjust_alt, StringRes.toolbar_adjust_alt, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_blend), ColorIds.ic_toolbar_blend, StringRes.toolbar_blend, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_editor), ColorIds.ic_toolbar_editor, StringRes.toolbar_editor, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_tool), ColorIds.ic_toolbar_tool, StringRes.toolbar_tool, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_rotate), ColorIds.ic_toolbar_rotate, StringRes.toolbar_rotate, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_flip_second), ColorIds.ic_toolbar_flip_second, StringRes.toolbar_flip_second, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_flip_first), ColorIds.ic_toolbar_flip_first, StringRes.toolbar_flip_first, this);
        TabStyler.setupItem(rootView.findViewById(ResourceIdsPrimary.toolbar_brush), ColorIds.ic_toolbar_brush, StringRes.toolbar_brush, this);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // The container uses this height, converted to pixels, for the frame size and slide
        // distance.
        return DensityUtils.dp2px(activity, 72.0f);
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
        // Before the first layout pass the content width is 0, so there is no scroll target. In
        // RTL it scrolls to the full content width, the far end; otherwise it scrolls to 0.
        if (toolbarContent.getWidth() != 0) {
            toolbarScroll.smoothScrollTo(LocaleUtils.isRtl() ? toolbarContent.getWidth() : 0, 0);
        }
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void onClick(View view) {
        final FreestyleItem item = styleView.getSelected();
        // With no selection, every button, close included, just ends the current operation.
        if (item == null) {
            activity.cancelOperation();
            return;
        }

        int id = view.getId();
        if (id == ResourceIdsPrimary.toolbar_close) {
            // Clears the selection before cancelling, so the view no longer marks any item.
            styleView.setSelected(null);
            activity.cancelOperation();
        } else if (id == ResourceIdsPrimary.toolbar_adjust) {
            // The adjust panel takes 0 here and 1 for the alternative button, so one activity
            // method serves both.
            activity.showAdjustPanel(0);
        } else if (id == ResourceIdsPrimary.toolbar_adjust_alt) {
            activity.showAdjustPanel(1);
        } else if (id == ResourceIdsPrimary.toolbar_blend) {
            activity.showBlendPanel();
        } else if (id == ResourceIdsPrimary.toolbar_editor) {
            // The editor and crop launches both pass the selected item's path, tagged 66 and 65
            // respectively, so the two requests stay distinguishable.
            ActivityLauncher.openEditor(activity, item.getPath(), 66);
        } else if (id == ResourceIdsPrimary.toolbar_tool) {
            ActivityLauncher.openCrop(activity, item.getPath(), 65);
        } else if (id == ResourceIdsPrimary.toolbar_rotate) {
            // Each tap turns the selection by another 90 degrees; four taps return it to its
            // starting angle.
            styleView.rotateItem(styleView.getSelected(), 90.0f);
        } else if (id == ResourceIdsPrimary.toolbar_flip_second) {
            // The two flip buttons call the same method, with 1 and 0 as the flip argument.
            styleView.flipItem(styleView.getSelected(), 1);
        } else if (id == ResourceIdsPrimary.toolbar_flip_first) {
            styleView.flipItem(styleView.getSelected(), 0);
        } else if (id == ResourceIdsPrimary.toolbar_brush) {
            activity.showBrushPanel(1);
        }
    }
}

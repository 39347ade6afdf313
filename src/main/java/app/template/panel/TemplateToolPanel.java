/*
 * Builds the tool strip for the selected photo in the template editor. Thirteen item views are
 * styled through TabStyler with an icon and a label, and they share this panel as click listener
 * with the back button. onClick dispatches on the clicked view's id: it opens another menu through
 * the activity, launches the crop or editor screen with the selected photo's file path, or calls a
 * move or flip on the template view. Touch on the template view is disabled while the panel is
 * shown and restored by hide.
 */
package app.template.panel;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import util.DensityUtils;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import helper.ActivityLauncher;
import helper.LocaleUtils;
import helper.TabStyler;

import panel.EditPanel;

public class TemplateToolPanel implements EditPanel, View.OnClickListener {
    private TemplateActivity activity;
    private LinearLayout toolList;
    private HorizontalScrollView toolScroll;
    private TemplateViewGroup templateView;
    private View rootView;

    public TemplateToolPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        this.activity = activity;
        this.templateView = templateView;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_tool_menu, null);
        rootView.findViewById(ResourceIdsPrimary.tool_back).setOnClickListener(this);
        toolScroll = (HorizontalScrollView) rootView.findViewById(ResourceIdsPrimary.tool_scroll);
        toolList = (LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_container);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_replace), ColorIds.ic_tool_replace, StringRes.tool_replace, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_filter), ColorIds.ic_tool_filter, StringRes.tool_filter, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_adjust), ColorIds.ic_tool_adjust, StringRes.tool_adjust, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_glitch), ColorIds.ic_tool_glitch, StringRes.tool_glitch, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_flip_vertical), ColorIds.ic_tool_flip_vertical, StringRes.tool_flip_vertical, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_flip_horizontal), ColorIds.ic_tool_flip_horizontal, StringRes.tool_flip_horizontal, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_move_left), ColorIds.ic_tool_move_left, StringRes.tool_move_left, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_move_right), ColorIds.ic_tool_move_right, StringRes.tool_move_right, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_move_up), ColorIds.ic_tool_move_up, StringRes.tool_move_up, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_move_down), ColorIds.ic_tool_move_down, StringRes.tool_move_down, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_crop), ColorIds.ic_tool_crop, StringRes.tool_crop, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_edit), ColorIds.ic_tool_edit, StringRes.tool_edit, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(ResourceIdsPrimary.tool_frame), ColorIds.ic_tool_frame, StringRes.tool_frame, this);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // A fixed 72 dp strip. Unlike the glitch panel, it reports false from affectsBottomPanel.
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
        templateView.setTouchEnabled(false);
        // Before the first layout pass the list width is 0 and there is nothing to scroll, so the
        // reset to the start of the list is skipped.
        if (toolList.getWidth() != 0) {
            // start of the list is at the right edge in right-to-left layouts
            toolScroll.smoothScrollTo(LocaleUtils.isRtl() ? toolList.getWidth() : 0, 0);
        }
    }

    @Override
    public void hide() {
        templateView.setTouchEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Plain if comparisons on the id, so the dispatch works whatever values the generated
        // resource ids have.
        int id = v.getId();
        if (id == ResourceIdsPrimary.tool_back) {
            // The back button clears the template's selection before closing, unlike the other
            // tools, which keep the selected photo.
            templateView.clearSelection();
            activity.closeEditPanel();
        } else if (id == ResourceIdsPrimary.tool_frame) {
            activity.showFrameMenu(1);
        } else if (id == ResourceIdsPrimary.tool_replace) {
            activity.replacePhoto();
        } else if (id == ResourceIdsPrimary.tool_filter) {
            // Filter and adjust open the same activity menu, told apart only by the argument 0 or
            // 1.
            activity.showFilterMenu(0);
        } else if (id == ResourceIdsPrimary.tool_adjust) {
            activity.showFilterMenu(1);
        } else if (id == ResourceIdsPrimary.tool_glitch) {
            activity.showGlitchMenu();
        } else if (id == ResourceIdsPrimary.tool_crop) {
            // Crop and edit dereference getSelectedPhoto directly, so they must only be tapped
            // while a photo is selected. Each passes the photo's real path with its own number, 65
            // for crop and 66 for edit.
            ActivityLauncher.openCrop(activity, templateView.getSelectedPhoto().getRealPath(), 65);
        } else if (id == ResourceIdsPrimary.tool_edit) {
            ActivityLauncher.openEditor(activity, templateView.getSelectedPhoto().getRealPath(), 66);
        } else if (id == ResourceIdsPrimary.tool_flip_vertical) {
            // Flips and moves act on the template view straight away and leave the panel open, so
            // several can be applied in a row.
            templateView.flipVertical();
        } else if (id == ResourceIdsPrimary.tool_flip_horizontal) {
            templateView.flipHorizontal();
        } else if (id == ResourceIdsPrimary.tool_move_left) {
            templateView.moveLeft();
        } else if (id == ResourceIdsPrimary.tool_move_right) {
            templateView.moveRight();
        } else if (id == ResourceIdsPrimary.tool_move_up) {
            templateView.moveUp();
        } else if (id == ResourceIdsPrimary.tool_move_down) {
            templateView.moveDown();
        }
    }
}

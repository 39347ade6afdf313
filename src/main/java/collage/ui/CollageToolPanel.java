/*
 * Provides the toolbar of actions for the currently selected collage cell. The constructor gives
 * each tool button an icon, a label and this panel as click handler, and onClick dispatches by
 * view id. Transforms change the selected CollageItem and redraw the view; swap, spacing,
 * background and similar tools hand off to the activity; edit and crop launch separate screens for
 * the selected photo's file. show adapts the bar to the current photo count and scroll direction.
 */
package collage.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;

import util.DensityUtils;
import helper.ActivityLauncher;
import helper.LocaleUtils;
import helper.TabStyler;
import item.CollageItem;
import panel.EditPanel;

public class CollageToolPanel implements EditPanel, View.OnClickListener {
    private CollageActivity activity;
    private View rootView;
    private CollageView collageView;
    private HorizontalScrollView scrollView;
    private LinearLayout toolContainer;

    public CollageToolPanel(CollageActivity activity, CollageView collageView) {
        this.activity = activity;
        this.collageView = collageView;

        // tool_done gets only a click listener, without the icon and label setup below.
        rootView = activity.getLayoutInflater().inflate(app.ids.ResourceIdsSecondary.collage_tool_panel, null);
        rootView.findViewById(app.ids.ResourceIdsPrimary.tool_done).setOnClickListener(this);

        scrollView = rootView.findViewById(app.ids.ResourceIdsPrimary.tool_scroll);
        toolContainer = rootView.findViewById(app.ids.ResourceIdsPrimary.tool_container);

        // Each button gets an icon, a label string and this panel as listener.
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_swap), app.ids.ColorIds.ic_swap, resources.StringRes.swap, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_delete), app.ids.ColorIds.ic_delete, resources.StringRes.straighten, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_spacing), app.ids.ColorIds.ic_spacing, resources.StringRes.spacing, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_spacing_outer), app.ids.ColorIds.ic_spacing_outer, resources.StringRes.spacing_outer, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_replace), app.ids.ColorIds.ic_replace, resources.StringRes.replace, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_edit), app.ids.ColorIds.ic_edit, resources.StringRes.edit, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_rotate), app.ids.ColorIds.ic_rotate, resources.StringRes.rotate, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_flip), app.ids.ColorIds.ic_flip, resources.StringRes.flip, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_move_up), app.ids.ColorIds.ic_move_up, resources.StringRes.move_up, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_move_down), app.ids.ColorIds.ic_move_down, resources.StringRes.move_down, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_move_top), app.ids.ColorIds.ic_move_top, resources.StringRes.move_top, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_move_bottom), app.ids.ColorIds.ic_move_bottom, resources.StringRes.move_bottom, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_crop), app.ids.ColorIds.ic_crop, resources.StringRes.crop, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_background), app.ids.ColorIds.ic_background, resources.StringRes.background, this);
        TabStyler.setupItem((LinearLayout) rootView.findViewById(app.ids.ResourceIdsPrimary.tool_remove), app.ids.ColorIds.ic_remove, resources.StringRes.remove, this);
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
        // Uses a fixed bar height of 72dp.
        return DensityUtils.dp2px(activity, 72);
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
    public void hide() {

    }

    @Override
    public void onClick(View v) {
        // Every action needs a selected cell; without one, any button, done included, only clears
        // the activity's actions.
        CollageItem collageItem = collageView.getSelectedItem();
        if (collageItem == null) {
            activity.clearFontActions();
            return;
        }
        int id = v.getId();
        if (id == app.ids.ResourceIdsPrimary.tool_done) {
            // Done drops the selection before clearing the actions.
            collageView.clearSelection();
            activity.clearFontActions();
        } else if (id == app.ids.ResourceIdsPrimary.tool_swap) {
            activity.clearFontActions();
            // Swap closes the tool actions first, then toggles swap mode on the collage.
            collageView.toggleSwapMode();
        } else if (id == app.ids.ResourceIdsPrimary.tool_delete) {
            activity.showDeleteTool();
        } else if (id == app.ids.ResourceIdsPrimary.tool_spacing) {
            // Both spacing buttons share showSpacingTool, passing 0 for tool_spacing and 1 for
            // tool_spacing_outer.
            activity.showSpacingTool(0);
        } else if (id == app.ids.ResourceIdsPrimary.tool_spacing_outer) {
            activity.showSpacingTool(1);
        } else if (id == app.ids.ResourceIdsPrimary.tool_replace) {
            activity.showReplaceTool();
        } else if (id == app.ids.ResourceIdsPrimary.tool_edit) {
            // Edit opens the editor on the selected photo's real path with code 66, while crop
            // below passes 65, so the two launches carry different codes. Without a selected
            // photo, both only clear the actions.
            if (collageView.getSelectedPhoto() != null)
                ActivityLauncher.openEditor(activity, collageView.getSelectedPhoto().getRealPath(), 66);
            else
                activity.clearFontActions();
        } else if (id == app.ids.ResourceIdsPrimary.tool_rotate) {
            // Transform and ordering actions change the item in place and then invalidate to
            // redraw the collage.
            collageItem.rotate();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_flip) {
            collageItem.flipHorizontal();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_move_up) {
            collageItem.moveUp();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_move_down) {
            collageItem.moveDown();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_move_top) {
            collageItem.moveToTop();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_move_bottom) {
            collageItem.moveToBottom();
            collageView.invalidate();
        } else if (id == app.ids.ResourceIdsPrimary.tool_crop) {
            if (collageView.getSelectedPhoto() != null)
                ActivityLauncher.openCrop(activity, collageView.getSelectedPhoto().getRealPath(), 65);
            else
                activity.clearFontActions();
        } else if (id == app.ids.ResourceIdsPrimary.tool_background) {
            activity.showBackgroundTool(1);
        } else if (id == app.ids.ResourceIdsPrimary.tool_remove) {
            // Removal is ignored when one photo or fewer remain, and the bar stays open; show also
            // hides this button in that case.
            if (collageView.getPhotos().size() <= 1) return;
            activity.clearFontActions();
            collageView.removeSelected();
        }
    }

    @Override
    public void show() {

        // Swap and remove appear only with more than one photo: 1 photo hides both, 2 shows both.
        rootView.findViewById(app.ids.ResourceIdsPrimary.tool_swap).setVisibility(collageView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        rootView.findViewById(app.ids.ResourceIdsPrimary.tool_remove).setVisibility(collageView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        // The width is 0 before the first layout pass, and scrolling is skipped then.
        if (toolContainer.getWidth() == 0) {
            return;
        }
        // Scrolls to the leading edge: x is the container width in right-to-left locales and 0
        // otherwise.
        scrollView.smoothScrollTo(LocaleUtils.isRtl() ? toolContainer.getWidth() : 0, 0);
    }
}

/*
 * Lets the user choose a layout mode and a direction, both held in fields until confirm.
 * createContentView loads both from AppConfig and wires every row to onClick. Option taps change
 * the fields and redraw the icons through updateSelection. Confirm writes only the values that
 * changed back to AppConfig and posts one PrivacySortChangeEvent if anything changed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import helper.AppConfig;

import event.EventBus;
import event.PrivacySortChangeEvent;

import resources.LayoutRes;
import resources.ResourceIds;

import theme.ThemeManager;

public class ViewModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 1 checks the small grid icon, 2 the medium grid, 3 the list and 4 the large grid; any other
     * value leaves all four unchecked.
     */
    private int viewMode;
    private boolean sortDescending;
    private ImageView listModeIcon;
    private ImageView smallGridIcon;
    private ImageView mediumGridIcon;
    private ImageView largeGridIcon;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    /**
     * Bound to the ascending and descending rows, so they set sortDescending to false and true.
     */
    private View decreaseButton;
    private View increaseButton;

    public ViewModeDialog(Context context) {
        super(context);
    }

    /**
     * Clears the four mode icons before checking the one for viewMode. At mode 4 both direction
     * buttons are disabled and faded to 0.3 alpha, so the direction cannot be changed there, but
     * its current value is still saved on confirm.
     */
    private void updateSelection() {
        listModeIcon.setSelected(false);
        smallGridIcon.setSelected(false);
        mediumGridIcon.setSelected(false);
        largeGridIcon.setSelected(false);
        ascendingIcon.setSelected(!sortDescending);
        descendingIcon.setSelected(sortDescending);
        switch (viewMode) {
            case 1:
                smallGridIcon.setSelected(true);
                break;
            case 2:
                mediumGridIcon.setSelected(true);
                break;
            case 3:
                listModeIcon.setSelected(true);
                break;
            case 4:
                largeGridIcon.setSelected(true);
                break;
        }
        boolean enabled = viewMode != 4;
        decreaseButton.setEnabled(enabled);
        decreaseButton.setAlpha(enabled ? 1.0f : 0.3f);
        increaseButton.setEnabled(enabled);
        increaseButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.createBackground(ThemeManager.getInstance().getTheme().getDialogBackground());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogViewMode, null);
        // Reloaded from AppConfig each time the content view is built, so choices that were never
        // confirmed are not kept.
        viewMode = AppConfig.getInstance().getViewMode();
        sortDescending = AppConfig.getInstance().isViewModeDesc();
        contentView.findViewById(ResourceIds.viewListItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortNameItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.viewMediumGridItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.viewLargeGridItem).setOnClickListener(this);
        decreaseButton = contentView.findViewById(ResourceIds.sortAscendingItem);
        decreaseButton.setOnClickListener(this);
        increaseButton = contentView.findViewById(ResourceIds.sortDescendingItem);
        increaseButton.setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialogConfirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        listModeIcon = contentView.findViewById(ResourceIds.viewListCheck);
        smallGridIcon = contentView.findViewById(ResourceIds.sortNameCheck);
        mediumGridIcon = contentView.findViewById(ResourceIds.viewMediumGridCheck);
        largeGridIcon = contentView.findViewById(ResourceIds.viewLargeGridCheck);
        ascendingIcon = contentView.findViewById(ResourceIds.sortAscendingCheck);
        descendingIcon = contentView.findViewById(ResourceIds.sortDescendingCheck);
        updateSelection();
        return contentView;
    }

    @Override
    protected int getStyle() {
        return DialogStyles.getMaxDialogHeight();
    }

    /**
     * Option taps change a field and then reach updateSelection at the end; confirm and cancel
     * return early because the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.viewListItem) {
            viewMode = 3;
        } else if (viewId == ResourceIds.sortNameItem) {
            viewMode = 1;
        } else if (viewId == ResourceIds.viewMediumGridItem) {
            viewMode = 2;
        } else if (viewId == ResourceIds.viewLargeGridItem) {
            viewMode = 4;
        } else if (viewId == ResourceIds.sortAscendingItem) {
            sortDescending = false;
        } else if (viewId == ResourceIds.sortDescendingItem) {
            sortDescending = true;
        } else if (viewId == ResourceIds.dialogConfirm) {
            boolean shouldNotify = false;
            // Each value is compared before writing; the direction has only a toggle, so toggling
            // without the check would invert a value that already matches.
            if (viewMode != AppConfig.getInstance().getViewMode()) {
                AppConfig.getInstance().setViewMode(viewMode);
                shouldNotify = true;
            }
            if (sortDescending != AppConfig.getInstance().isViewModeDesc()) {
                AppConfig.getInstance().toggleViewModeDesc();
                shouldNotify = true;
            }
            // Example: stored mode 2 ascending, the user picks mode 4 and confirms; setViewMode(4)
            // runs, the direction is left alone, and one event is posted.
            if (shouldNotify) {
                EventBus.getDefault().post(PrivacySortChangeEvent.create());
            }
            dismiss();
            return;
        } else {
            // Cancel closes the dialog; any other id returns without changes.
            if (viewId == ResourceIds.dialogCancel) {
                dismiss();
            }
            return;
        }
        updateSelection();
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }
}

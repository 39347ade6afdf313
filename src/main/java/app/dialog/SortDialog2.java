/*
 * Presents a sort picker whose state lives in this dialog's fields until the user confirms.
 * createContentView loads the starting state, hides rows the mode does not use and wires every row
 * to onClick. onClick changes sortType, sortDescending or useGroupSort and redraws the check icons
 * through updateSelection. Confirm writes only the values that changed, either to AppConfig or to
 * the group through DataManager. It posts one PrivacySortChangeEvent if anything was written. In
 * mode 0 only the simple sort type is read and saved.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import helper.AppConfig;

import data.DataManager;

import event.EventBus;
import event.PrivacySortChangeEvent;

import resources.LayoutRes;
import resources.ResourceIds;

import theme.ThemeManager;

public class SortDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Values 1 to 6 check the name, date, size, duration, type or random icon in updateSelection;
     * 0 or any other value leaves none of them checked.
     */
    private int sortType;
    private boolean sortDescending;
    /**
     * Starts true only when the group already has a sort type above 0, and flips each time the
     * group row is tapped.
     */
    private boolean useGroupSort;
    private final int mode;
    /**
     * Stays null when the two-argument constructor is used; the group rows are then hidden, so
     * useGroupSort starts false and its row cannot be tapped.
     */
    private GroupEntity group;
    private ImageView nameSortIcon;
    private ImageView dateSortIcon;
    private ImageView sizeSortIcon;
    private ImageView durationSortIcon;
    private ImageView typeSortIcon;
    private ImageView randomSortIcon;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView groupSortIcon;

    public SortDialog2(Context context, GroupEntity group, int mode) {
        // Chains to the mode constructor because mode is final and can only be assigned there;
        // group is stored after that call returns.
        this(context, mode);
        this.group = group;
    }

    public SortDialog2(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Clears all six criterion icons before checking the one for sortType, so at most one stays
     * selected. The order icons mirror sortDescending and the group icon mirrors useGroupSort.
     * Runs after the views are looked up and after every option tap.
     */
    private void updateSelection() {
        nameSortIcon.setSelected(false);
        dateSortIcon.setSelected(false);
        sizeSortIcon.setSelected(false);
        durationSortIcon.setSelected(false);
        typeSortIcon.setSelected(false);
        randomSortIcon.setSelected(false);
        ascendingIcon.setSelected(!sortDescending);
        descendingIcon.setSelected(sortDescending);
        groupSortIcon.setSelected(useGroupSort);
        switch (sortType) {
            case 1:
                nameSortIcon.setSelected(true);
                break;
            case 2:
                dateSortIcon.setSelected(true);
                break;
            case 3:
                sizeSortIcon.setSelected(true);
                break;
            case 4:
                durationSortIcon.setSelected(true);
                break;
            case 5:
                typeSortIcon.setSelected(true);
                break;
            case 6:
                randomSortIcon.setSelected(true);
                break;
        }
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.createBackground(ThemeManager.getInstance().getTheme().getDialogBackground());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogSort, null);
        // Mode 0 keeps only the name and date rows and hides the size, duration, type, random,
        // order and group rows. sortDescending keeps its default false here and is never saved in
        // this mode.
        if (mode == 0) {
            sortType = AppConfig.getInstance().getSimpleSortType();
            contentView.findViewById(ResourceIds.sortSizeItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortDurationItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortTypeItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortRandomItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortOrderLabel).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortAscendingItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.sortDescendingItem).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.groupSortLabel).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.groupSortItem).setVisibility(View.GONE);

        } else {
            if (group == null) {
                contentView.findViewById(ResourceIds.groupSortLabel).setVisibility(View.GONE);
                contentView.findViewById(ResourceIds.groupSortItem).setVisibility(View.GONE);
            }
            // The group's own sort wins when its type is above 0. Example: a group with type 2 and
            // descending opens with date, descending and group sort checked; otherwise the
            // app-wide image sort is loaded.
            if (group != null && group.getImageSortType() > 0) {
                useGroupSort = true;
                sortType = group.getImageSortType();
                sortDescending = group.isImageSortDesc();
            } else {
                sortType = AppConfig.getInstance().getImageSortType();
                sortDescending = AppConfig.getInstance().isImageSortDesc();
            }
        }
        // Listeners are set on hidden rows as well; a GONE view cannot be tapped, so this is
        // harmless in mode 0.
        contentView.findViewById(ResourceIds.sortNameItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortDateItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortSizeItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortDurationItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortTypeItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortRandomItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortAscendingItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sortDescendingItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.groupSortItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialogConfirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        // These lookups must come before updateSelection, which calls setSelected on every icon.
        nameSortIcon = contentView.findViewById(ResourceIds.sortNameCheck);
        dateSortIcon = contentView.findViewById(ResourceIds.sortDateCheck);
        sizeSortIcon = contentView.findViewById(ResourceIds.sortSizeCheck);
        durationSortIcon = contentView.findViewById(ResourceIds.sortDurationCheck);
        typeSortIcon = contentView.findViewById(ResourceIds.sortTypeCheck);
        randomSortIcon = contentView.findViewById(ResourceIds.sortRandomCheck);
        ascendingIcon = contentView.findViewById(ResourceIds.sortAscendingCheck);
        descendingIcon = contentView.findViewById(ResourceIds.sortDescendingCheck);
        groupSortIcon = contentView.findViewById(ResourceIds.groupSortCheck);
        updateSelection();
        return contentView;
    }

    @Override
    protected int getStyle() {
        return DialogStyles.getMaxDialogHeight();
    }

    /**
     * Option taps only change fields and then reach updateSelection at the end. Confirm and cancel
     * return early because the dialog is dismissed and its icons need no redraw.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.sortNameItem) {
            sortType = 1;
        } else if (viewId == ResourceIds.sortDateItem) {
            sortType = 2;
        } else if (viewId == ResourceIds.sortSizeItem) {
            sortType = 3;
        } else if (viewId == ResourceIds.sortDurationItem) {
            sortType = 4;
        } else if (viewId == ResourceIds.sortTypeItem) {
            sortType = 5;
        } else if (viewId == ResourceIds.sortRandomItem) {
            sortType = 6;
        } else if (viewId == ResourceIds.sortAscendingItem) {
            sortDescending = false;
        } else if (viewId == ResourceIds.sortDescendingItem) {
            sortDescending = true;
        } else if (viewId == ResourceIds.groupSortItem) {
            useGroupSort = !useGroupSort;
        } else if (viewId == ResourceIds.dialogConfirm) {
            boolean shouldNotify = false;
            if (mode == 0) {
                if (AppConfig.getInstance().getSimpleSortType() != sortType) {
                    AppConfig.getInstance().setSimpleSortType(sortType);
                    shouldNotify = true;
                }
            } else {
                // Type and direction are written to the group and saved through DataManager only
                // when at least one of them differs from the group's current values.
                if (useGroupSort) {
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        DataManager.getInstance().updateGroup(group);
                        shouldNotify = true;
                    }
                } else {
                    // Turning group sort off resets the group to type 0, which the load step
                    // treats as having no group sort, and then saves the choice app-wide. Example:
                    // group 3/descending, global 1/ascending; the user unchecks group and
                    // confirms. The group becomes 0/false, the global direction toggles to
                    // descending and the global type becomes 3, and one event is posted.
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        DataManager.getInstance().updateGroup(group);
                        shouldNotify = true;
                    }
                    // AppConfig offers only a toggle for the direction, so the current value is
                    // compared first; toggling without the check would invert a value that already
                    // matches.
                    if (AppConfig.getInstance().isImageSortDesc() != sortDescending) {
                        AppConfig.getInstance().toggleImageSortDesc();
                        shouldNotify = true;
                    }
                    if (AppConfig.getInstance().getImageSortType() != sortType) {
                        AppConfig.getInstance().setImageSortType(sortType);
                        shouldNotify = true;
                    }
                }
            }
            // A single event covers any number of changes, and none is posted when nothing
            // changed.
            if (shouldNotify) {
                EventBus.getDefault().post(PrivacySortChangeEvent.create());
            }
            dismiss();
            return;
        } else {
            // Cancel closes the dialog; any other id returns without changing state.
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

/*
 * Lets the user choose a sort type and direction for one of three lists and saves the choice on
 * confirm. The mode decides which settings the constructor loads, which rows are shown and where
 * confirm writes: 2 is images, 0 is directories, and any other value takes the album branches. In
 * image mode with a group, the group row toggles whether the choice is kept on the group itself or
 * on the global image setting. Until confirm, clicks only change fields and redraw through
 * updateSelection. Confirm posts an event only when something changed or type 6 is chosen.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import base.BaseDialog;
import helper.AppConfig;
import data.DataManager;
import event.CoverChangedEvent;
import event.EventBus;
import event.SortTypeChangeEvent;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;
import theme.ThemeManager;

public class SortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed for the dialog's lifetime: 0 for directories, 2 for images, and any other value
     * behaves as albums.
     */
    private final int sortMode;
    private ImageView sortDefaultView;
    private ImageView sortType4View;
    private ImageView sortType1View;
    private ImageView sortType5View;
    private ImageView sortType2View;
    private ImageView sortType7View;
    private ImageView sortType3View;
    private ImageView sortType6View;
    private ImageView ascIconView;
    private ImageView descIconView;
    private ImageView groupIconView;
    private View ascOptionView;
    private View descOptionView;
    /**
     * The selected sort type; values outside the switch in updateSelection are shown as type 1.
     */
    private int sortType;
    private boolean sortDesc;
    private GroupEntity group;
    /**
     * When true, confirm saves to the group instead of the global image setting; it starts true
     * only if the group already has a positive sort type.
     */
    private boolean useGroupSort;

    /**
     * Always image mode; group methods are called right away, so groupEntity must not be null
     * here.
     */
    public SortDialog(Context context, GroupEntity groupEntity) {
        super(context);
        sortMode = 2;
        group = groupEntity;
        // A positive type means the group has its own settings; 0 means it follows the global
        // image setting, which is loaded instead.
        if (group.getImageSortType() > 0) {
            useGroupSort = true;
            sortType = group.getImageSortType();
            sortDesc = group.isImageSortDesc();
            return;
        }
        sortType = AppConfig.getInstance().getImageSortType();
        sortDesc = AppConfig.getInstance().isImageSortDesc();
    }

    /**
     * No group is kept, so in image mode confirm always writes the global setting, even if the
     * group row was toggled.
     */
    public SortDialog(Context context, int mode) {
        super(context);
        sortMode = mode;
        boolean desc;
        if (mode == 2) {
            sortType = AppConfig.getInstance().getImageSortType();
            desc = AppConfig.getInstance().isImageSortDesc();
        } else {
            AppConfig appConfig = AppConfig.getInstance();
            int type;
            if (mode == 0) {
                type = appConfig.getDirectorySortType();
                desc = AppConfig.getInstance().isDirectorySortDesc();
            } else {
                type = appConfig.getAlbumSortType();
                desc = AppConfig.getInstance().isAlbumSortDesc();
            }
            sortType = type;
        }
        sortDesc = desc;
    }

    /**
     * Clears all eight type checks, marks one, and sets the direction and group checks from the
     * fields.
     */
    private void updateSelection() {
        sortDefaultView.setSelected(false);
        sortType4View.setSelected(false);
        sortType1View.setSelected(false);
        sortType5View.setSelected(false);
        sortType2View.setSelected(false);
        sortType7View.setSelected(false);
        sortType3View.setSelected(false);
        sortType6View.setSelected(false);
        ascIconView.setSelected(!sortDesc);
        descIconView.setSelected(sortDesc);
        groupIconView.setSelected(useGroupSort);
        ImageView imageView;
        switch (sortType) {
            case 6:
                imageView = sortType6View;
                break;
            case 7:
                imageView = sortType7View;
                break;
            case 5:
                imageView = sortType5View;
                break;
            case 4:
                imageView = sortType4View;
                break;
            case 3:
                imageView = sortType3View;
                break;
            case 2:
                imageView = sortType2View;
                break;
            case 0:
                imageView = sortDefaultView;
                break;
            // Type 1 and any value not listed above end up here.
            default:
                imageView = sortType1View;
                break;
        }
        imageView.setSelected(true);
        // Direction options only apply to sort types other than 0 and 4
        boolean enabled = sortType != 0 && sortType != 4;
        ascOptionView.setEnabled(enabled);
        // Disabled direction rows are dimmed to 30% opacity; choosing type 4 dims both rows while
        // sortDesc keeps its value.
        ascOptionView.setAlpha(enabled ? 1.0f : 0.3f);
        descOptionView.setEnabled(enabled);
        descOptionView.setAlpha(enabled ? 1.0f : 0.3f);
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.createBackground(ThemeManager.getInstance().getTheme().getDialogBackground());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialog_sort, null);
        contentView.findViewById(ResourceIds.sort_default_item).setOnClickListener(this);
        // Directory mode forces the default row visible; image mode hides the type 4 row and swaps
        // the labels of the type 1 and type 2 rows.
        if (sortMode == 0) {
            contentView.findViewById(ResourceIds.sort_default_item).setVisibility(View.VISIBLE);
        } else if (sortMode == 2) {
            contentView.findViewById(ResourceIds.sort_type4_item).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(ResourceIds.sort_type2_text)).setText(StringRes.sort_type2_group_text);
            ((TextView) contentView.findViewById(ResourceIds.sort_type1_text)).setText(StringRes.sort_type1_group_text);
        }
        contentView.findViewById(ResourceIds.sort_type4_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type1_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type5_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type2_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type7_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type3_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_type6_item).setOnClickListener(this);
        ascOptionView = contentView.findViewById(ResourceIds.sort_asc_item);
        ascOptionView.setOnClickListener(this);
        descOptionView = contentView.findViewById(ResourceIds.sort_desc_item);
        descOptionView.setOnClickListener(this);
        View groupOpt = contentView.findViewById(ResourceIds.sort_group_item);
        // The group row and its divider are shown only in image mode.
        groupOpt.setVisibility(sortMode == 2 ? View.VISIBLE : View.GONE);
        groupOpt.setOnClickListener(this);
        contentView.findViewById(ResourceIds.sort_group_divider).setVisibility(sortMode == 2 ? View.VISIBLE : View.GONE);
        contentView.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        sortDefaultView = contentView.findViewById(ResourceIds.sort_default_check);
        sortType4View = contentView.findViewById(ResourceIds.sort_type4_check);
        sortType1View = contentView.findViewById(ResourceIds.sort_type1_check);
        sortType5View = contentView.findViewById(ResourceIds.sort_type5_check);
        sortType2View = contentView.findViewById(ResourceIds.sort_type2_check);
        sortType7View = contentView.findViewById(ResourceIds.sort_type7_check);
        sortType3View = contentView.findViewById(ResourceIds.sort_type3_check);
        sortType6View = contentView.findViewById(ResourceIds.sort_type6_check);
        ascIconView = contentView.findViewById(ResourceIds.sort_asc_check);
        descIconView = contentView.findViewById(ResourceIds.sort_desc_check);
        groupIconView = contentView.findViewById(ResourceIds.sort_group_check);
        // Runs last because it touches every view field assigned above.
        updateSelection();
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return DialogStyle.getLayoutId();
    }

    @Override
    public void onClick(View view) {
        // Option rows change a field and fall through to updateSelection; confirm and cancel
        // dismiss and return, and unknown ids are ignored.
        int viewId = view.getId();
        if (viewId == ResourceIds.sort_default_item) {
            sortType = 0;
        } else if (viewId == ResourceIds.sort_type4_item) {
            sortType = 4;
        } else if (viewId == ResourceIds.sort_type1_item) {
            sortType = 1;
        } else if (viewId == ResourceIds.sort_type5_item) {
            sortType = 5;
        } else if (viewId == ResourceIds.sort_type2_item) {
            sortType = 2;
        } else if (viewId == ResourceIds.sort_type7_item) {
            sortType = 7;
        } else if (viewId == ResourceIds.sort_type3_item) {
            sortType = 3;
        } else if (viewId == ResourceIds.sort_type6_item) {
            sortType = 6;
        } else if (viewId == ResourceIds.sort_asc_item) {
            sortDesc = false;
        } else if (viewId == ResourceIds.sort_desc_item) {
            sortDesc = true;
        } else if (viewId == ResourceIds.sort_group_item) {
            // Toggling only flips the check; nothing is saved until confirm.
            useGroupSort = !useGroupSort;
        } else if (viewId == ResourceIds.dialog_confirm) {
            if (sortMode == 2) {
                if (useGroupSort && group != null) {
                    // The group keeps its own sort settings
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc() || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        DataManager.getInstance().updateGroup(group);
                        EventBus.getInstance().post(CoverChangedEvent.create(0));
                    }
                } else {
                    // Drop the group's own sort settings and use the global ones
                    boolean changed = false;
                    // Setting the group's type to 0 hands the group back to the global setting,
                    // which is then written below if it differs.
                    if (group != null && group.getImageSortType() > 0) {
                        changed = true;
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        DataManager.getInstance().updateGroup(group);
                    }
                    if (sortType != AppConfig.getInstance().getImageSortType() || sortDesc != AppConfig.getInstance().isImageSortDesc() || sortType == 6) {
                        AppConfig.getInstance().setImageSortType(sortType);
                        AppConfig.getInstance().setImageSortDesc(sortDesc);
                        changed = true;
                    }
                    // At most one event is posted, even when both the group and the global setting
                    // changed.
                    if (changed) {
                        EventBus.getInstance().post(CoverChangedEvent.create(0));
                    }
                }
            } else if (sortMode == 0) {
                if (sortType != AppConfig.getInstance().getDirectorySortType() || sortDesc != AppConfig.getInstance().isDirectorySortDesc() || sortType == 6) {
                    AppConfig.getInstance().setDirectorySortType(sortType);
                    AppConfig.getInstance().setDirectorySortDesc(sortDesc);
                    EventBus.getInstance().post(SortTypeChangeEvent.create());
                }
            } else if (sortType != AppConfig.getInstance().getAlbumSortType() || sortDesc != AppConfig.getInstance().isAlbumSortDesc() || sortType == 6) {
                AppConfig.getInstance().setAlbumSortType(sortType);
                AppConfig.getInstance().setAlbumSortDesc(sortDesc);
                EventBus.getInstance().post(SortTypeChangeEvent.create());
            }
            dismiss();
            return;
        } else if (viewId != ResourceIds.dialog_cancel) {
            return;
        } else {
            dismiss();
            return;
        }
        updateSelection();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}

/*
 * Shared base for the private-media pages. It builds the selection title bar, the content view and
 * the bottom action bar, and routes taps, menu choices and selection actions to dialogs,
 * activities, AlbumManager and GroupManager. Subclasses supply adapter-backed selection state
 * through the abstract methods. The two listeners keep the selection bar, the pull-to-refresh lock
 * and the tip and empty views in step with selection mode. After data loads, loadItemsAsync runs
 * MediaLoader on TaskExecutor, drops images GroupManager already holds and shows the rest behind
 * the hide-items tip. A loading flag, set once that scan finds items, stops further scans until
 * resetAndReload clears it.
 */
package app.gallery.page;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.HideItemsDialog;
import app.dialog.PrivacyConfirmDialog;
import app.dialog.RenameAlbumDialog;
import app.dialog.SelectionDialog;
import app.dialog.SortDialog2;
import app.dialog.SortOptionsDialog;
import app.dialog.ViewModeDialog;

import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.SelectionManager;

import util.KeyboardUtil;
import util.ToastUtils;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import event.AlbumChangeEvent;
import event.EventBus;
import event.PrivacyViewAsChangeEvent;

import manager.GroupManager;

import loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import menu.AlbumMenuDialog;
import menu.MenuItem2;
import menu.PopupMenuHelper;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;
import helper.ClickGuard;

import executor.TaskExecutor;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import base.BaseDialog;

public abstract class BaseMediaPage extends BasePage {
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout slidingLayout;
    protected GridLayoutManager gridLayoutManager;
    protected View emptyView;
    /**
     * The full image list from the last load. It is set by the subclasses and used by preview and
     * share.
     */
    protected List images;
    /**
     * Items found by MediaLoader that GroupManager does not hold. They are passed to
     * HideItemsDialog when the tip action is tapped.
     */
    protected List displayItems;

    /**
     * Set only when a background scan found items, and cleared by resetAndReload.
     */
    protected boolean loading;
    protected PopupMenuHelper firstPopup, secondPopup;
    protected View headerView;

    /**
     * Installed on each adapter's SelectionManager in setupRecyclerView, so image selection drives
     * the title bar and the page views.
     */
    protected SelectionManager.Listener selectionListener = new SelectionManager.Listener() {

        @Override
        public void onItemsChanged() {
            BaseMediaPage.this.clearSelection();
        }

        @Override
        public void onSelectionCountChanged(int count) {
            updateSelectionBar();
        }

        // Entering or leaving selection mode locks pull-to-refresh and tells the activity, which
        // must be a MainActivity for the cast to succeed. It also resets the bar to a count of 0.
        // The privacy tip reappears only outside selection mode while AppConfig2.showPrivacyTip is
        // set.
        @Override
        public void onEditModeChanged(boolean isSelectMode) {
            refreshLayout.setLocked(isSelectMode);
            ((MainActivity) activity).setSelectMode(isSelectMode);
            resetSelectionBar();
            privacyTipView.setVisibility(!isSelectMode && AppConfig2.showPrivacyTip ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        }
    };
    /**
     * Listener for group (album) selection. It updates the count and the refresh lock but does not
     * reset the bar or touch the tip and empty views.
     */
    protected GroupDataHelper.Listener dataListener = new GroupDataHelper.Listener() {

        @Override
        public void onSelectionCountChanged(int count) {
            updateSelectionBar();
        }

        @Override
        public void onEditModeChanged(boolean isSelectMode) {
            refreshLayout.setLocked(isSelectMode);
        }
    };

    protected View tipView;
    protected View privacyTipView;

    /**
     * initViews must run before setupRecyclerView, because the subclass setup uses the
     * recyclerView and slidingLayout found there.
     */
    public BaseMediaPage(BaseGalleryActivity activity) {
        super(activity, AppConfig2.TYPE_PRIVATE);
        initViews();
        setupRecyclerView();
    }

    private void updateSelectionBar() {
        // The bar shows selected groups plus selected images: 2 albums and 3 images display a
        // count of 5. Select-all is lit only when every album group is selected and
        // getSelectedGroups has as many entries as there are selected images.
        int selectedCount = getSelectionTracker().getSelected().size();
        int totalSelectedCount = selectedCount + getSelectionModel().getSelected().size();
        selectCountText.setText(activity.getString(StringRes.selected_count, totalSelectedCount));

        selectAllButton.setSelected(selectedCount == getAlbumGroups().size() && getSelectedGroups().size() == getSelectionModel().getSelected().size());
        // Renaming is only possible for a single selected album
        if (selectedCount > 1 || getSelectionModel().getSelected().size() > 0) {
            bottomBar.findViewById(ResourceIds.actionRename).setEnabled(false);
            bottomBar.findViewById(ResourceIds.actionRename).setAlpha(0.4f);
        } else {
            bottomBar.findViewById(ResourceIds.actionRename).setEnabled(true);
            bottomBar.findViewById(ResourceIds.actionRename).setAlpha(1f);
        }
    }

    private void initViews() {
        // Each of the three bars is inflated without a parent; they are attached elsewhere.
        selectHeader = activity.getLayoutInflater().inflate(LayoutRes.select_title_bar, null);
        exitSelectButton = selectHeader.findViewById(ResourceIds.select_exit);
        exitSelectButton.setOnClickListener(this);
        selectAllButton = selectHeader.findViewById(ResourceIds.select_all);
        selectAllButton.setOnClickListener(this);
        selectCountText = selectHeader.findViewById(ResourceIds.select_count);

        contentView = activity.getLayoutInflater().inflate(LayoutRes.privacyPageContent, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        slidingLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);

        refreshLayout.attachTarget(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));

        recyclerView.setVisibility(View.GONE);
        headerView = contentView.findViewById(ResourceIds.headerLayout);
        headerView.findViewById(ResourceIds.headerAdd).setOnClickListener(this);
        ClickGuard.bindEmptyView(headerView, new GroupEntity(12, activity.getString(StringRes.defaultGroupName)));
        contentView.findViewById(ResourceIds.privacyTipClose).setOnClickListener(this);
        privacyTipView = contentView.findViewById(ResourceIds.privacyTip);
        // The tip's starting visibility comes from the static flag that a tap on the close button
        // clears.
        privacyTipView.setVisibility(AppConfig2.showPrivacyTip ? View.VISIBLE : View.GONE);
        privacyTipView.setOnClickListener(this);
        emptyView = contentView.findViewById(ResourceIds.emptyAdd);
        emptyView.setOnClickListener(this);
        tipView = contentView.findViewById(ResourceIds.tipLayout);
        contentView.findViewById(ResourceIds.tipAction).setOnClickListener(this);

        bottomBar = activity.getLayoutInflater().inflate(LayoutRes.selectBottomBar, null);
        // This bar shows the privacy action and hides the extra one. Every remaining button routes
        // through onClick.
        bottomBar.findViewById(ResourceIds.actionExtra).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.actionPrivacy).setVisibility(View.VISIBLE);
        bottomBar.findViewById(ResourceIds.actionPrivacy).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.actionUnlock).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.actionRename).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.actionMore).setOnClickListener(this);
    }


    private void showItems(List list) {
        setItems(list);
    }


    private void onPrivacyVerified(boolean success) {
        if (success) {
            exitSelectMode();
        }
    }


    private void loadItemsInBackground() {
        // Runs on a TaskExecutor thread. Matching images are removed using the entities' equality,
        // and the result is posted to the UI thread because setItems changes tipView visibility.
        MediaLoader loader = new MediaLoader(activity);
        List items = loader.load();
        if (!items.isEmpty()) {
            // Set before posting, so no further scan starts while this result is pending or
            // afterwards, until resetAndReload.
            loading = true;
            items.removeAll(GroupManager.getInstance().getImages());
            activity.runOnUiThread(() -> showItems(items));
        }
    }

    private void confirmPrivacyMove(List list, View view) {
        AlbumManager.moveItems(activity, list, this::onPrivacyVerified);
    }

    /**
     * Selection mode is left only after a successful unlock; a failed one keeps the selection for
     * another try.
     */
    private void onUnlockResult(boolean success) {
        if (success) {
            exitSelectMode();
        }
    }


    private void resetAndReload() {
        // Clearing the flag lets the onDataLoaded that follows reloadData start a fresh scan. This
        // method is the HideItemsDialog callback.
        loading = false;
        reloadData();
    }


    private void onSelectionActionClick(View view) {
        // Selected images and the images of selected groups form one list. If it is empty, a toast
        // is shown and no action runs.
        List selectedItems = getSelectedImagesAndBuckets();
        if (selectedItems.isEmpty()) {
            ToastUtils.show(activity, StringRes.noItemSelected);
            return;
        }

        int viewId = view.getId();
        if (viewId == ResourceIds.actionPrivacy) {
            new PrivacyConfirmDialog(activity, v -> confirmPrivacyMove(selectedItems, v)).show();
        } else if (viewId == ResourceIds.actionUnlock) {
            AlbumManager.unlockItems(activity, selectedItems, this::onUnlockResult);
        } else if (viewId == ResourceIds.actionRename) {
            try {
                // Only the first selected group is renamed. Any exception from the lookup or the
                // dialog is printed and ignored.
                GroupEntity selectedGroup = getSelectionTracker().getSelected().get(0);
                renameAlbum(selectedGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == ResourceIds.actionMore) {
            // Stored in secondPopup so that onViewDetached can dismiss it.
            secondPopup = new AlbumMenuDialog(activity, this);
            secondPopup.show(view);
        }
    }


    private void handleMenuAction(MenuItem2 item) {
        // The local list shadows the field. That is why the share branch passes this.images, the
        // full loaded list, as the item source.
        List images = getSelectedImagesAndBuckets();
        if (item.getTitleRes() == StringRes.menuImageAction) {
            // Opens only the first item, cast to ImageEntity. buildMenuItems disables this entry
            // unless at most one image and no group is selected.
            AlbumManager.openItem(activity, (ImageEntity) images.get(0));
        } else if (item.getTitleRes() == StringRes.menuShare) {
            // A temporary SelectionManager with every chosen image selected carries the share set
            // without altering the adapter's own selection.
            SelectionManager tempSelection = new SelectionManager();
            tempSelection.setItems(images);
            tempSelection.selectAll(images);
            ShareActivity.open(activity, this.images, tempSelection);
        } else if (item.getTitleRes() == StringRes.menuMoveToPrivacy) {
            MoveToPrivacyAlbumActivity.open(activity, images);
        }
    }

    @Override
    public void startSelection() {
        // Starting selection clears select-all in the subclass adapter.
        setSelectAll(false);
    }

    private void resetSelectionBar() {
        selectCountText.setText(activity.getString(StringRes.selected_count, 0));
        selectAllButton.setSelected(false);
    }


    protected void setItems(List list) {
        // The same list instance is reused across loads. The tip is visible only when the list has
        // items.
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }
        displayItems.clear();
        displayItems.addAll(list);
        tipView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }


    protected void loadItemsAsync() {
        // Skips the scan while the flag is set. Otherwise it queues loadItemsInBackground on
        // TaskExecutor.
        if (loading) return;
        TaskExecutor.getInstance().execute(() -> loadItemsInBackground());
    }

    @Override
    public void onMenuClick(MenuItem2 item, View anchorView) {
        if (item.getTitleRes() == StringRes.menuSelect) {
            // Selection mode is entered only when MainActivity reports at least one item.
            if (((MainActivity) activity).getItemCount() < 1) {
                ToastUtils.show(activity, StringRes.noItems);
                return;
            }
            activity.enterSelectMode();
        } else if (item.getTitleRes() == StringRes.menuDelete) {
            // Proceeds when either the album groups or getSelectedGroups is non-empty, then hands
            // control to the subclass's deleteSelected.
            boolean hasSelection = getSelectedGroups().size() != 0 || getAlbumGroups().size() != 0;
            if (!hasSelection) {
                ToastUtils.show(activity, StringRes.noItems);
                return;
            }
            deleteSelected();
        } else if (item.getTitleRes() == StringRes.menuViewAs) {
            BaseDialog dialog = new SortOptionsDialog(activity, 1,
                    new SortOptionsDialog.SortOptionsListener() {
                        @Override
                        public void onCheckedChanged(boolean chooseSort) {
                            // Each branch writes the setting and posts PrivacyViewAsChangeEvent
                            // only when the stored value actually changes, so re-choosing the
                            // current option posts nothing.
                            if (chooseSort && AppConfig.getInstance().getPrivacyViewAs() != AppConfig2.privacyViewChecked) {
                                AppConfig.getInstance().setPrivacyViewAs(AppConfig2.privacyViewChecked);
                                EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                            }
                            if (!chooseSort && AppConfig.getInstance().getPrivacyViewAs() != AppConfig2.privacyViewDefault) {
                                AppConfig.getInstance().setPrivacyViewAs(AppConfig2.privacyViewDefault);
                                EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                            }
                        }

                        @Override
                        public boolean isChecked() {
                            return AppConfig.getInstance().getPrivacyViewAs() == AppConfig2.privacyViewChecked;
                        }
                    });
            dialog.show();
        } else if (item.getTitleRes() == StringRes.menuSort) {
            // The sort dialog opens at position 0 for DateMediaPage and at position 1 for every
            // other page.
            int position = !(this instanceof DateMediaPage) ? 1 : 0;
            new SortDialog2(activity, position).show();
        } else if (item.getTitleRes() == StringRes.menuViewMode) {
            BaseDialog dialog = new ViewModeDialog(activity);
            dialog.show();
        } else if (item.getTitleRes() == StringRes.menuSelectionOptions) {
            BaseDialog dialog = new SelectionDialog(activity, 1);
            dialog.show();
        } else if (item.getTitleRes() == StringRes.menuPreview) {
            // Preview needs at least one loaded image and requires the activity to be a
            // BasePreviewActivity.
            if (images == null || images.size() == 0) {
                ToastUtils.show(activity, StringRes.noItems);
                return;
            }
            ((BasePreviewActivity) activity).openPreview(images, null);
        } else if (item.getTitleRes() == StringRes.menuSecuritySettings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        } else {
            // Titles not matched above fall through to the selection menu actions.
            handleMenuAction(item);
        }
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Open popups are dismissed when the page detaches, after the base detach.
        if (firstPopup != null) {
            firstPopup.onDismiss();
        }
        if (secondPopup != null) {
            secondPopup.onDismiss();
        }
    }

    public void renameAlbum(GroupEntity group) {
        // The bucket's images are fetched when the dialog is built. Images added to the bucket
        // while the dialog is open are therefore not moved.
        List<ImageEntity> imagesInGroup = GroupManager.getInstance().getImagesInBucket(group.getBucketName());

        BaseDialog dialog = new RenameAlbumDialog(activity, 1,
                new RenameAlbumDialog.RenameAlbumListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String newName) {
                        // Input is trimmed first. An all-space name counts as empty, and the
                        // trimmed name is checked against the album groups for duplicates.
                        String trimmedName = newName.trim();
                        if (TextUtils.isEmpty(trimmedName)) {
                            ToastUtils.show(activity, StringRes.albumNameEmpty);
                            return;
                        }
                        if (EntityCheckUtils.isNameExists(trimmedName, getAlbumGroups())) {
                            ToastUtils.show(activity, StringRes.albumNameExists);
                            return;
                        }
                        // The dialog closes before renaming. If moveItems fails, nothing else
                        // changes and no event is posted.
                        dialog.dismiss();
                        if (GroupManager.getInstance().moveItems(imagesInGroup, trimmedName)) {
                            exitSelectMode();
                            // The group is renamed only after its images have moved. The posted
                            // AlbumChangeEvent makes subscribed pages reload.
                            GroupManager.getInstance().renameGroup(group, trimmedName);
                            EventBus.getInstance().post(new AlbumChangeEvent());
                        }
                    }

                    @Override
                    public void fillInput(EditText editText) {
                        // The field is pre-filled with the bucket name and selects it all on
                        // focus, so typing replaces it.
                        editText.setText(group.getBucketName());
                        editText.setSelectAllOnFocus(true);
                        editText.setHint(StringRes.albumNameEmpty);
                        KeyboardUtil.showKeyboard(editText, activity);
                    }
                });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List buildMenuItems() {
        List<ImageEntity> selected = getSelectedImages();
        List menuItems = new ArrayList<>();
        MenuItem2 moveToPrivacy = MenuItem2.create(StringRes.menuImageAction);
        // The first entry is disabled when more than one image is selected, any group is selected,
        // or the selection holds an unsupported entity. For example, one selected image and one
        // selected album give a disabled entry.
        if (selected.size() > 1 || getSelectionTracker().getSelected().size() > 0 || EntityCheckUtils.containsUnsupported(selected)) {
            moveToPrivacy.setEnabled(false);
        }
        menuItems.add(moveToPrivacy);
        menuItems.add(MenuItem2.create(StringRes.menuMoveToPrivacy));
        menuItems.add(MenuItem2.create(StringRes.menuShare));
        return menuItems;
    }

    @Override
    public List getMoreMenuItems() {
        List menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringRes.menuOptions));
        menuItems.add(MenuItem2.create(StringRes.menuSelect));
        menuItems.add(MenuItem2.create(StringRes.menuDelete));
        menuItems.add(MenuItem2.createSubMenu(StringRes.menuViewAs));
        // Sort and selection options appear only when getSelectedGroups is non-empty. View mode
        // appears only with 3 or more album groups.
        if (!getSelectedGroups().isEmpty()) {
            menuItems.add(MenuItem2.createSubMenu(StringRes.menuSort));
        }
        if (getAlbumGroups().size() >= 3) {
            menuItems.add(MenuItem2.createSubMenu(StringRes.menuViewMode));
        }
        if (getSelectedGroups().size() > 0) {
            menuItems.add(MenuItem2.createSubMenu(StringRes.menuSelectionOptions));
        }
        menuItems.add(MenuItem2.create(StringRes.menuPreview));
        menuItems.add(MenuItem2.create(StringRes.menuSecuritySettings));
        menuItems.add(MenuItem2.create(StringRes.menuSettings));
        return menuItems;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast after the previous one are dropped.
        if (ClickGuard.isFastClick()) return;

        int viewId = view.getId();
        if (viewId == ResourceIds.tipAction) {
            new HideItemsDialog(activity, this::resetAndReload).showItems(displayItems);
            return;
        }
        if (viewId == ResourceIds.privacyTipClose) {
            // Closing the tip clears the static flag for this process and increments the persisted
            // close count.
            AppConfig2.showPrivacyTip = false;
            int closeCount = AppConfig.getInstance().getTipCloseCount();
            AppConfig.getInstance().setTipCloseCount(closeCount + 1);
            privacyTipView.setVisibility(View.GONE);
            return;
        }
        if (viewId == ResourceIds.privacyTip) {
            SetPasswordActivity.startSecuritySetup(activity);
            return;
        }
        if (viewId == ResourceIds.emptyAdd || viewId == ResourceIds.headerAdd) {
            // Adding media needs at least one item in MainActivity. AddPrivacyActivity opens with
            // an empty string argument.
            if (((MainActivity) activity).getItemCount() < 1) {
                ToastUtils.show(activity, StringRes.noItems);
            } else {
                AddPrivacyActivity.open(activity, "");
            }
            return;
        }
        if (viewId == ResourceIds.select_exit) {
            exitSelectMode();
        } else if (viewId == ResourceIds.select_all) {
            setSelectAll(!view.isSelected());
        } else {
            // Any other id, such as the bottom-bar action buttons, is handled as a selection
            // action.
            onSelectionActionClick(view);
        }
    }

    /**
     * Result carried from loadData to onDataLoaded. The album page fills entities and the date
     * page fills groups; both fill allImages and sections.
     */
    static class LoadResult {
        List allImages;
        List groups;
        List sections;
        List entities;
    }

    protected abstract void setSelectAll(boolean selectAll);

    protected abstract List getAlbumGroups();

    protected abstract List getSelectedGroups();

    protected abstract GroupDataHelper getSelectionTracker();

    protected abstract SelectionManager getSelectionModel();

    protected abstract List getSelectedImages();

    protected abstract List getSelectedImagesAndBuckets();

    /**
     * Called from the base constructor before subclass field initializers run, so implementations
     * must not depend on them.
     */
    protected abstract void setupRecyclerView();

    protected abstract void clearSelection();

    protected abstract void deleteSelected();
}

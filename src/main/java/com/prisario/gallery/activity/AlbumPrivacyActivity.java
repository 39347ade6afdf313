/*
 * Shows a private album through a grid or list presenter, while the selection toolbar, count,
 * select-all view and bottom menu come from the base activity. Menu choices and event-bus
 * subscribers drive every change. A view-as choice posts PrivacyViewAsChangeEvent, which rebuilds
 * the presenter. Album, cover, date-view, sort and data events only ask the current presenter to
 * reload. initViews reads the group before the first refreshPresenter, and most handlers use
 * privacyPresenter without a null check, so they depend on that order.
 */
package com.prisario.gallery.activity;

import app.dialog.SelectionDialog;
import app.dialog.SortDialog2;
import app.dialog.SortOptionsDialog;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import helper.ActivityLauncher;
import helper.EntityCheckUtils;

import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.ColumnsChangeEvent2;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.ExitAlbumEvent;
import event.LockPrivateEvent;
import event.PrivacySortChangeEvent;
import event.PrivacyViewAsChangeEvent;

import manager.GroupManager;

import theme.Theme;
import theme.ThemeManager;

import app.gallery.page.AlbumPresenter;
import app.gallery.page.PrivacyGridPresenter;
import app.gallery.page.PrivacyListPresenter;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;
import menu.PopupMenuView;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;
import helper.ClickGuard;

import bus.Subscribe;

import resources.LayoutRes;
import resources.MenuRes;
import resources.ResourceIds;
import resources.StringRes;

import base.BaseDialog;

/**
 * Private album screen. The presenter is grid or list, picked from the privacy view mode.
 * titleSwitcher, bottomMenuLayout, selectCountView and selectAllView belong to the base activity.
 */
public class AlbumPrivacyActivity extends BasePreviewActivity {
    /**
     * Read from the "group_entity" extra in initViews; it has no null check before use.
     */
    private GroupEntity groupEntity;
    private AlbumPresenter privacyPresenter;

    /**
     * Result callback from AlbumManager.unlockItems; only a true result leaves selection.
     */
    private void onConfirmResult(boolean done) {
        if (done) {
            onExitSelection();
        }
    }

    /**
     * Only the group extra is passed; the presenter type comes from the privacy view mode, not
     * from the intent.
     */
    private static void launchPrivacyIntent(BaseActivity baseActivity, GroupEntity groupEntity) {
        Intent intent = new Intent(baseActivity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", groupEntity);
        baseActivity.startActivity(intent);
    }

    public static void startPrivacyAlbum(final BaseActivity baseActivity, final GroupEntity groupEntity) {
        ActivityLauncher.launch(baseActivity, () -> launchPrivacyIntent(baseActivity, groupEntity));
    }

    private void setSelectAllState(boolean allSelected) {
        this.selectAllView.setSelected(allSelected);
    }

    /**
     * Shows a count of 0 and clears select-all; called on every toolbar switch.
     */
    private void resetSelectionTitle() {
        this.selectCountView.setText(getString(StringRes.selected_count, Integer.valueOf(0)));
        this.selectAllView.setSelected(false);
    }

    @Override
    protected void selectAll(boolean select) {
        this.privacyPresenter.selectAll(select);
    }

    @Override
    protected List getSelectedData() {
        return new ArrayList(this.privacyPresenter.getSelectedItems());
    }

    @Override
    protected void initBottomMenu() {
        this.bottomMenuLayout.findViewById(ResourceIds.menu_private_secure).setVisibility(View.GONE);
        this.bottomMenuLayout.findViewById(ResourceIds.menu_popup).setVisibility(View.GONE);
        this.bottomMenuLayout.findViewById(ResourceIds.menu_favorite).setOnClickListener(this);
        this.bottomMenuLayout.findViewById(ResourceIds.menu_delete).setOnClickListener(this);
        this.bottomMenuLayout.findViewById(ResourceIds.menu_details).setOnClickListener(this);
        this.bottomMenuLayout.findViewById(ResourceIds.menu_share).setOnClickListener(this);
    }

    @Override
    protected void onShareClick() {
        ShareActivity.open(this, this.privacyPresenter.getAllItems(), this.privacyPresenter.getSelectionManager());
    }

    @Override
    protected void onExitSelection() {
        if (this.privacyPresenter.getSelectionManager().isSelectMode()) {
            this.privacyPresenter.onOperationDone();
        }
    }

    @Override
    public List getMenuItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.create(StringRes.menuAdd));
        arrayList.add(MenuItem2.create(StringRes.menuSelect));
        arrayList.add(MenuItem2.createSubMenu(StringRes.menuViewAs));
        arrayList.add(MenuItem2.createSubMenu(StringRes.menuSort));
        arrayList.add(MenuItem2.createSubMenu(StringRes.menuSelection));
        arrayList.add(MenuItem2.create(StringRes.menuShare));
        arrayList.add(MenuItem2.create(StringRes.menuApplyToAll));
        arrayList.add(MenuItem2.create(StringRes.menuSecuritySettings));
        arrayList.add(MenuItem2.create(StringRes.menuSettings));
        return arrayList;
    }

    /**
     * Open is enabled only when exactly one item is selected and none is unsupported.
     */
    @Override
    public List getSelectionItems() {
        List selected = this.privacyPresenter.getSelectedItems();
        ArrayList arrayList = new ArrayList();
        MenuItem2 openItem = MenuItem2.create(StringRes.menuImageAction);
        // A disabled entry is still listed. With two items selected, Open is greyed out while both
        // move entries stay enabled.
        if (selected.size() != 1 || EntityCheckUtils.containsUnsupported(selected)) {
            openItem.setEnabled(false);
        }
        arrayList.add(openItem);
        arrayList.add(MenuItem2.create(StringRes.menuMoveToPrivacy));
        arrayList.add(MenuItem2.create(StringRes.menuMoveItems));
        return arrayList;
    }

    /**
     * Every branch that cannot proceed sets messageRes and falls through to the single toast at
     * the end. Titles that match nothing (the toolbar's slideshow) go to the presenter.
     */
    @Override
    public void onMenuClick(MenuItem2 menuItem2, View view) {
        BaseDialog selectionDialog;
        int messageRes;
        List all;
        List selected;
        if (menuItem2.getTitleRes() == StringRes.menuAdd) {
            // Add opens the picker only when GroupManager returns at least one group from
            // getGroups(true); otherwise the noItems toast is shown.
            List groups = GroupManager.getInstance().getGroups(true);
            if (groups.size() != 0) {
                AddSelectPrivacyActivity.start(this, this.groupEntity.getBucketName());
                return;
            }
            messageRes = StringRes.noItems;
        } else if (menuItem2.getTitleRes() != StringRes.menuSelect) {
            if (menuItem2.getTitleRes() == StringRes.menuViewAs) {
                selectionDialog = new SortOptionsDialog(this, 1, new SortOptionsDialog.SortOptionsListener() {
                    @Override
                    public void onCheckedChanged(boolean listChosen) {
                        // The mode is written and the event posted only when the choice actually
                        // changes it, so re-picking the current mode does not rebuild the
                        // presenter.
                        if (listChosen && AppConfig.getInstance().getPrivacyViewMode() != AppConfig2.viewModeList) {
                            AppConfig.getInstance().setPrivacyViewMode(AppConfig2.viewModeList);
                            EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                        }
                        if (!listChosen && AppConfig.getInstance().getPrivacyViewMode() != AppConfig2.viewModeGrid) {
                            AppConfig.getInstance().setPrivacyViewMode(AppConfig2.viewModeGrid);
                            EventBus.getInstance().post(new PrivacyViewAsChangeEvent());
                        }
                    }

                    @Override
                    public boolean isChecked() {
                        return AppConfig.getInstance().getPrivacyViewMode() == AppConfig2.viewModeList;
                    }
                });
                selectionDialog.show();
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuSort) {
                // The sort dialog receives 1 for a grid presenter and 0 for a list presenter.
                selectionDialog = new SortDialog2(this, this.groupEntity, !(this.privacyPresenter instanceof PrivacyListPresenter) ? 1 : 0);
                selectionDialog.show();
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuSelection) {
                selectionDialog = new SelectionDialog(this, 1);
                selectionDialog.show();
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuShare) {
                if (this.privacyPresenter.getAllItems().size() != 0) {
                    AlbumManager.shareImages(this, this.privacyPresenter.getAllItems());
                    return;
                }
                messageRes = StringRes.noItems;
            } else if (menuItem2.getTitleRes() == StringRes.menuApplyToAll) {
                all = this.privacyPresenter.getAllItems();
                if (!all.isEmpty()) {
                    // Unlocks every item in the album; a true result ends selection through
                    // onConfirmResult.
                    AlbumManager.unlockItems(this, all, b -> onConfirmResult(b));
                    return;
                }
                messageRes = StringRes.emptyAlbum;
            } else if (menuItem2.getTitleRes() == StringRes.menuSecuritySettings) {
                AndroidUtil.start(this, SecuritySettingActivity.class);
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuSettings) {
                SettingActivity.open(this);
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuImageAction) {
                // Opens the first selected item; getSelectionItems enables this entry only when
                // exactly one item is selected.
                AlbumManager.openItem(this, this.privacyPresenter.getSelectedItems().get(0));
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuMoveItems) {
                selected = this.privacyPresenter.getSelectedItems();
                // Moves the selection with an empty string as target. On success the message uses
                // the plural form when more than one item was selected, for example three items
                // give itemsMovedMany with 3. The count is read before onOperationDone ends
                // selection. The posted AlbumChangeEvent then reloads this screen. A failed move
                // shows nothing.
                if (GroupManager.getInstance().moveItems(selected, "")) {
                    ToastUtils.show(this, getString(this.privacyPresenter.getSelectedItems().size() > 1  ? StringRes.itemsMovedMany : StringRes.itemsMovedOne, Integer.valueOf(this.privacyPresenter.getSelectedItems().size())));
                    this.privacyPresenter.onOperationDone();
                    EventBus.getInstance().post(new AlbumChangeEvent());
                    return;
                }
                return;
            } else if (menuItem2.getTitleRes() == StringRes.menuMoveToPrivacy) {
                selected = this.privacyPresenter.getSelectedItems();
                MoveToPrivacyAlbumActivity.open(this, selected);
                return;
            } else {
                this.privacyPresenter.onMenuClick(menuItem2, view);
                return;
            }
        } else if (this.privacyPresenter.getAllItems().size() != 0) {
            this.privacyPresenter.startSelection();
            return;
        } else {
            messageRes = StringRes.noItems;
        }
        ToastUtils.show(this, messageRes);
    }

    /**
     * Unlike AlbumImageActivity, the popup is not kept, so nothing dismisses it when the presenter
     * changes.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menuPrimary) {
            onPrimaryMenuClick();
        } else if (menuItem.getItemId() == ResourceIds.menuMore) {
            View findViewById = this.toolbarLayout.getToolbar().findViewById(ResourceIds.menuMore);
            if (findViewById != null) {
                new PopupMenuView(this, this).show(findViewById);
            }
        }
        return true;
    }

    /**
     * The grid mode gives PrivacyGridPresenter, and any other value gives PrivacyListPresenter.
     * The new presenter attaches to the base's contentContainer after the old one is released.
     */
    public void refreshPresenter() {
        AlbumPresenter privacyPresenter = this.privacyPresenter;
        if (privacyPresenter != null) {
            privacyPresenter.release();
        }
        this.privacyPresenter = AppConfig.getInstance().getPrivacyViewMode() == AppConfig2.viewModeGrid ? new PrivacyGridPresenter(this, this.groupEntity) : new PrivacyListPresenter(this, this.groupEntity);
        this.privacyPresenter.attach(this.contentContainer);
    }

    /**
     * Select-all is marked when the count equals the album total, for example 5 of 5. An empty
     * album also compares 0 with 0 and is marked.
     */
    public void updateSelectedCount(int count) {
        this.selectCountView.setText(getString(StringRes.selected_count, Integer.valueOf(count)));
        setSelectAllState(count == this.privacyPresenter.getAllItems().size());
    }

    /**
     * true shows title-switcher child 1 and slides the bottom menu in; false shows child 0 and
     * slides it out using the base's animations. The count and select-all view are reset in both
     * cases.
     */
    public void switchToolbarMode(boolean isBottomBarVisible) {
    	Animation animation2;
    	View view;
    	
        if (isBottomBarVisible) {
            this.titleSwitcher.setDisplayedChild(1);
            this.bottomMenuLayout.clearAnimation();
            this.bottomMenuLayout.setVisibility(0);
            view = this.bottomMenuLayout;
            animation2 = this.showAnimation;
        } else {
            this.titleSwitcher.setDisplayedChild(0);
            this.bottomMenuLayout.clearAnimation();
            view = this.bottomMenuLayout;
            animation2 = this.hideAnimation;
        }
        view.startAnimation(animation2);
        resetSelectionTitle();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityAlbumPrivacy;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        this.groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        this.toolbarLayout.setTitle(this.groupEntity.getBucketName());
        refreshPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(MenuRes.albumToolbar, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable icon = menu.findItem(ResourceIds.menuPrimary).getIcon();
        icon.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(ResourceIds.menuPrimary).setIcon(icon);
        Drawable icon2 = menu.findItem(ResourceIds.menuMore).getIcon();
        icon2.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(ResourceIds.menuMore).setIcon(icon2);
        return true;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected boolean supportsSelection() {
        return true;
    }

    @Override
    protected void onDestroy() {
        AlbumPresenter privacyPresenter2 = this.privacyPresenter;
        if (privacyPresenter2 != null) {
            privacyPresenter2.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent albumChangeEvent) {
        this.privacyPresenter.notifyDataChanged();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        // Cancelling the lock closes the private album at once.
        finish();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 columnsChangeEvent) {
        AlbumPresenter privacyPresenter2 = this.privacyPresenter;
        if (privacyPresenter2 != null) {
            privacyPresenter2.updateColumns();
        }
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent coverChangedEvent) {
        this.privacyPresenter.notifyDataChanged();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        this.privacyPresenter.notifyDataChanged();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        finish();
    }

    /**
     * A lock event is routed through the base lockPrivate.
     */
    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        lockPrivate();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent privacySortChangeEvent) {
        this.privacyPresenter.notifyDataChanged();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent privacyViewAsChangeEvent) {
        refreshPresenter();
    }

    @Override
    public void onPreviewImageChanged(ImageEntity imageEntity) {
        AlbumPresenter privacyPresenter2 = this.privacyPresenter;
        if (privacyPresenter2 != null) {
            this.previewSource = privacyPresenter2.getPreviewSource(imageEntity);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        this.privacyPresenter.notifyDataChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 6 || requestCode == 8) && resultCode == -1) {
            this.privacyPresenter.onOperationDone();
        }
    }

    @Override
    public void onBackPressed() {
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout == null || !previewLayout.handleBackPressed()) {
            if (this.privacyPresenter.exitSelection()) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Clicks that ClickGuard reports as too fast are dropped before they reach the base handler.
     */
    public void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            super.onClick(view);
        }
    }
}

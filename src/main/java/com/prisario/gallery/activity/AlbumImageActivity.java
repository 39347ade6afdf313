/*
 * Shows one album's images through a grid or list presenter chosen from the list-mode setting, and
 * swaps in a selection toolbar and bottom bar when selection starts or ends. The album and data
 * type come either from the extras written by the static launchers or from an external album extra
 * parsed in initData and onNewIntent. initViews binds the views before initToolbar sets the title
 * and builds the first presenter. refreshPresenter releases the old presenter, builds a new one
 * and resets the flipper, padding and bottom bar, so the views must be bound before it runs.
 * Overflow-menu titles this activity does not handle are passed on to the presenter.
 */
package com.prisario.gallery.activity;

import app.dialog.ActionDialog;
import app.dialog.RenameAlbumDialog;
import app.dialog.SelectionDialog;
import app.dialog.SortDialog;
import app.dialog.SortOptionsDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import helper.ActivityLauncher;
import helper.EntityCheckUtils;

import util.ActivityStack;
import util.AnimationEndListener;
import util.KeyboardUtil;
import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import presenter.AlbumGridPresenter;
import presenter.AlbumListPresenter;
import app.gallery.page.AlbumPresenter;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;
import menu.PopupMenuHelper;
import menu.PopupMenuView;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;
import core.PathUtil;

import operation.AlbumOperator;

import bus.Subscribe;

import event.ExitAlbumEvent;

import resources.AnimRes;
import resources.DimenRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.ResourceIds;
import resources.StringRes;

import base.BaseDialog;

public class AlbumImageActivity extends BasePreviewActivity {
    /**
     * Container the presenter attaches to; its bottom padding equals the bottom bar height while
     * the bar is shown and is 0 otherwise, so the bar never covers the last row.
     */
    private ViewGroup contentLayout;
    /**
     * setPanelVisible shows index 1 after filling flipperChild with the presenter's selection
     * toolbar, and index 0 when selection ends; refreshPresenter also resets it to 0.
     */
    private ViewFlipper flipper;
    private ViewGroup flipperChild;

    /**
     * Slide-in for the bottom bar; the content padding is added only once it ends.
     */
    private Animation showAnimation;

    /**
     * Slide-out for the bottom bar; padding is dropped when it starts and the container is hidden
     * when it ends.
     */
    private Animation hideAnimation;

    private GroupEntity groupEntity;

    /**
     * Taken from the intent, or from the parsed external group; passed to every presenter and to
     * the add-picture screen.
     */
    private int dataType;

    private AlbumPresenter albumPresenter;

    /**
     * True while the album was opened through the external album extra; it keeps
     * finishIfNotExternal and onExitAlbum from closing the screen.
     */
    private boolean fromExternal;
    /**
     * Last popup opened from the overflow button, kept so refreshPresenter can dismiss it when the
     * menu contents change.
     */
    private PopupMenuHelper popupMenu;

    private void initShowAnimation() {
        this.showAnimation = AnimationUtils.loadAnimation(this, AnimRes.bottomBarShow);
        this.showAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            	// Padding is applied after the bar has fully slid in, so the content does not jump
            	// while it is still moving.
            	contentLayout.setPadding(0, 0, 0, (int) getResources().getDimension(DimenRes.bottomBarHeight));
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void initHideAnimation() {
        this.hideAnimation = AnimationUtils.loadAnimation(this, AnimRes.bottomBarHide);
        this.hideAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE after sliding out so the empty container takes no layout space.
                slideContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            	// Removing the padding at the start lets the content grow back while the bar
            	// slides away.
            	contentLayout.setPadding(0, 0, 0, 0);
            }
        });
    }

    /**
     * Holds the presenter's bottom bar; its contents are replaced each time selection starts.
     */
    private ViewGroup slideContainer;

    /**
     * The title starts as the bucket name and is replaced by a string resource only for the
     * built-in group ids checked below; for example CAMERA_ID shows titleGroup1's text.
     */
    private void initToolbar() {
        String titleText;
        toolbarLayout.setup(this, "");
        titleText = groupEntity.getBucketName();
        // Built-in groups take their title from string resources
        title: {
            int titleRes;
            if (groupEntity.getId() == GroupEntity.ALL_PHOTO_ID) {
                titleRes = StringRes.titleGroup14;
            } else if (groupEntity.getId() == GroupEntity.VIDEO_ID) {
                titleRes = StringRes.titleGroup3;
            } else if (groupEntity.getId() == GroupEntity.CAMERA_ID) {
                titleRes = StringRes.titleGroup1;
            } else if (groupEntity.getId() == GroupEntity.SCREENSHOT_ID) {
                titleRes = StringRes.titleGroup7;
            } else if (groupEntity.getId() == GroupEntity.FAVORITE_ID) {
                titleRes = StringRes.titleGroup2;
            } else if (groupEntity.getId() == GroupEntity.COLLAGE_ID) {
                titleRes = StringRes.titleGroup4;
            } else if (groupEntity.getId() == GroupEntity.DOWNLOAD_ID) {
                titleRes = StringRes.titleGroup5;
            } else {
                // Any other id leaves the block with the bucket name still as the title.
                break title;
            }
            titleText = getString(titleRes);
        }
        toolbarLayout.setTitle(titleText);
        // refreshPresenter uses contentLayout, flipper and slideContainer, which initViews binds
        // before it calls this method.
        refreshPresenter();
        initShowAnimation();
        initHideAnimation();
    }

    /**
     * Completion callback for runSelectionAction; the presenter is told the operation has
     * finished.
     */
    private void onSelectionActionDone() {
        this.albumPresenter.onOperationDone();

    }

    /**
     * Posted from onNewIntent after the title has been blanked, so the new album's name is set on
     * a later pass of the toolbar's message queue.
     */
    private void loadPrivilege() {
        toolbarLayout.setTitle(this.groupEntity.getBucketName());
    }

    /**
     * The "group_entity" and "data_type" keys written here are the ones initData reads back.
     */
    private static void launchAlbumIntent(BaseActivity baseActivity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(baseActivity, AlbumImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", dataType);
        baseActivity.startActivity(intent);
    }

    /**
     * Opens the album with AppConfig2.defaultDataType.
     */
    public static void startAlbumImage(BaseActivity baseActivity, GroupEntity groupEntity) {
        startAlbumImageWithType(baseActivity, groupEntity, AppConfig2.defaultDataType);
    }

    public static void startAlbumImageWithType(final BaseActivity baseActivity, final GroupEntity groupEntity, final int dataType) {
        // The intent is started from the runnable handed to ActivityLauncher.launch, not directly
        // here.
        ActivityLauncher.launch(baseActivity, () -> launchAlbumIntent(baseActivity, groupEntity, dataType));
    }

    @Override
    protected boolean initData(Bundle bundle) {
        this.groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        this.dataType = getIntent().getIntExtra("data_type", AppConfig2.defaultDataType);
        if (AlbumOperator.hasAlbumExtra(getIntent())) {
            this.groupEntity = AlbumOperator.parseGroup(getIntent().getStringExtra("extra_data"));
            this.dataType = this.groupEntity.getDataType();
            if (TextUtils.isEmpty(this.groupEntity.getBucketName())) {
                ToastUtils.show(this, StringRes.albumNotFound);
                finish();
                return true;
            }
            this.fromExternal = true;
        }
        return super.initData(bundle);
    }

    @Override
    public List getMenuItems() {
        // Add is offered only for a non-virtual album whose path is not restricted. Sort appears
        // only with a grid presenter and List options only with a list presenter, so neither
        // appears before a presenter exists. Rename is offered only for non-virtual albums.
        ArrayList arrayList = new ArrayList();
        if (!EntityCheckUtils.isVirtualAlbum(this.groupEntity) && !PathUtil.isRestrictedPath(this, this.groupEntity.getAlbumPath(), false)) {
            arrayList.add(MenuItem2.create(StringRes.menuAdd));
        }
        arrayList.add(MenuItem2.create(StringRes.menuSelect));
        arrayList.add(MenuItem2.createSubMenu(StringRes.menuViewAs));
        AlbumPresenter albumPresenter = this.albumPresenter;
        if (albumPresenter != null && (albumPresenter instanceof AlbumGridPresenter)) {
            arrayList.add(MenuItem2.createSubMenu(StringRes.menuSort));
        }
        arrayList.add(MenuItem2.createSubMenu(StringRes.menuSelection));
        AlbumPresenter albumPresenter2 = this.albumPresenter;
        if (albumPresenter2 != null && (albumPresenter2 instanceof AlbumListPresenter)) {
            arrayList.add(MenuItem2.createSubMenu(StringRes.menuListOptions));
        }
        if (!EntityCheckUtils.isVirtualAlbum(this.groupEntity)) {
            arrayList.add(MenuItem2.create(StringRes.menuRename));
        }
        arrayList.add(MenuItem2.create(StringRes.menuSelectedAction));
        arrayList.add(MenuItem2.create(StringRes.menuCreateAlbum));
        arrayList.add(MenuItem2.create(StringRes.menuShare));
        arrayList.add(MenuItem2.create(StringRes.menuSettings));
        return arrayList;
    }

    @Override
    public List getSelectionItems() {
        // Delegates directly, so a presenter must already exist.
        return this.albumPresenter.getSelectionMenuItems();
    }

    @Override
    public void onMenuClick(MenuItem2 menuItem2, View view) {
        BaseDialog selectionDialog;

        if (menuItem2.getTitleRes() == StringRes.menuAdd) {
            AddSelectPictureActivity.start(this, this.groupEntity, this.dataType);
        } else if (menuItem2.getTitleRes() == StringRes.menuSelection) {
            selectionDialog = new SelectionDialog(this, 1);
            selectionDialog.show();
        } else if (menuItem2.getTitleRes() == StringRes.menuViewAs) {
            // The switch writes the list-mode setting and rebuilds the presenter at once, so the
            // view changes while the dialog is still open.
            selectionDialog = new SortOptionsDialog(this, 0, new SortOptionsDialog.SortOptionsListener() {
                @Override
                public void onCheckedChanged(boolean listMode) {
                    AppConfig.getInstance().setListMode(listMode);
                    refreshPresenter();
                }

                @Override
                public boolean isChecked() {
                    return AppConfig.getInstance().isListMode();
                }
            });
            selectionDialog.show();
        } else if (menuItem2.getTitleRes() == StringRes.menuSort) {
            selectionDialog = new SortDialog(this, this.groupEntity);
            selectionDialog.show();
        } else if (menuItem2.getTitleRes() == StringRes.menuListOptions) {
            selectionDialog = new ActionDialog(this);
            selectionDialog.show();
        } else if (menuItem2.getTitleRes() == StringRes.menuRename) {
            renameAlbum(this.groupEntity);
        } else if (menuItem2.getTitleRes() == StringRes.menuSelectedAction) {
            // With nothing selected, only a toast is shown and selection mode is left as it was.
            List selected = this.albumPresenter.getSelectedItems();
            if (selected.size() == 0) {
                ToastUtils.show(AlbumImageActivity.this, StringRes.noItems);
                return;
            }
            // Selection is disabled before the action runs; when it completes, the callback tells
            // the presenter the operation is done.
            this.setSelectionEnabled(false);
            AlbumImageActivity activity = this;
            runSelectionAction(this.groupEntity.getBucketName(), selected, true, () -> activity.onSelectionActionDone());
        } else if (menuItem2.getTitleRes() == StringRes.menuCreateAlbum) {
            AlbumManager.createAlbum(this, new ArrayList());
        } else if (menuItem2.getTitleRes() == StringRes.menuSettings) {
            SettingActivity.open(this);
        } else {
            this.albumPresenter.onMenuClick(menuItem2, view);
        }
    }

    /**
     * Every item returns true. The popup is anchored on the toolbar's own more-item view and is
     * skipped if that view is not found.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menuPrimary) {
            onPrimaryMenuClick();
        } else if (menuItem.getItemId() == ResourceIds.menuMore) {
            View findViewById = toolbarLayout.getToolbar().findViewById(ResourceIds.menuMore);
            if (findViewById != null) {
                (this.popupMenu = new PopupMenuView(this, this)).show(findViewById);
            }
        }
        return true;
    }

    /**
     * When visible is true, the presenter's selection toolbar and bottom bar are inserted fresh,
     * and the bar is made visible before it slides in. When false, only the flipper and the
     * slide-out change; the hide animation's listener then removes the padding and hides the
     * container. clearAnimation drops any slide still running before the new one starts.
     */
    public void setPanelVisible(boolean visible) {
        View panel;

        if (visible) {
            panel = this.albumPresenter.getSelectToolbar();
            this.flipperChild.removeAllViews();
            this.flipperChild.addView(panel);
            this.flipper.setDisplayedChild(1);
            panel = this.albumPresenter.getBottomBar();
            this.slideContainer.removeAllViews();
            this.slideContainer.addView(panel);
            this.slideContainer.clearAnimation();
            // 0 is View.VISIBLE.
            this.slideContainer.setVisibility(0);
            panel = this.slideContainer;
            panel.startAnimation(this.showAnimation);
        }
        else {
            this.flipper.setDisplayedChild(0);
            this.slideContainer.clearAnimation();
            panel = this.slideContainer;
            panel.startAnimation(this.hideAnimation);
        }
    }

    public void finishIfNotExternal() {
        if (!this.fromExternal) {
            finish();
        }
    }

    /**
     * The old presenter is released before its replacement attaches to the same container. List
     * mode gives AlbumListPresenter, and anything else gives AlbumGridPresenter.
     */
    public void refreshPresenter() {
        AlbumPresenter albumPresenter = this.albumPresenter;

        if (albumPresenter != null) {
            albumPresenter.release();
        }
        this.albumPresenter = AppConfig.getInstance().isListMode() ? new AlbumListPresenter(this, this.dataType, this.groupEntity)  : new AlbumGridPresenter(this, this.dataType, this.groupEntity);
        this.albumPresenter.attach(this.contentLayout);
        PopupMenuHelper popupMenuHelper = this.popupMenu;
        if (popupMenuHelper != null) {
            popupMenuHelper.onDismiss();
        }
        // Skipped while flipper is unset. Otherwise the selection toolbar, padding and bottom bar
        // from the previous presenter are cleared.
        ViewAnimator viewAnimator = this.flipper;
        if (viewAnimator != null) {
            viewAnimator.setDisplayedChild(0);
            contentLayout.setPadding(0, 0, 0, 0);
            slideContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog opens with the current name selected and the keyboard shown. A name that is blank
     * after trimming shows a toast and keeps the dialog open. The entity and title are updated
     * only when AlbumManager.renameAlbum returns true, but the dialog is dismissed either way.
     */
    public void renameAlbum(final GroupEntity groupEntity) {
        BaseDialog renameAlbumDialog = new RenameAlbumDialog(this, 1, new RenameAlbumDialog.RenameAlbumListener() {
            public void fillInput(EditText editText) {
                editText.setText(groupEntity.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, AlbumImageActivity.this);
            }

            public void onConfirm(Dialog dialog, String name) {
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.show(AlbumImageActivity.this, StringRes.nameEmpty);
                    return;
                }
                if (AlbumManager.renameAlbum(groupEntity, name)) {
                    groupEntity.setBucketName(name);
                    toolbarLayout.setTitle(name);
                }
                dialog.dismiss();
            }
        });
        // Any exception from show is printed and swallowed.
        try {
            renameAlbumDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout == null || !previewLayout.handleBackPressed()) {
            AlbumPresenter albumPresenter = this.albumPresenter;
            if (albumPresenter == null || !albumPresenter.exitSelection()) {
                if (ActivityStack.getInstance().getCount() <= 1) {
                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityAlbumImage;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        if (this.groupEntity == null) {
            finish();
            return;
        }
        ViewFlipper viewFlipper = findViewById(ResourceIds.toolbarFlipper);
        this.flipper = viewFlipper;
        flipperChild = viewFlipper.findViewById(ResourceIds.selectToolbarHolder);
        slideContainer = findViewById(ResourceIds.bottomBarHolder);
        contentLayout = findViewById(ResourceIds.contentHolder);
        initToolbar();
    }

    /**
     * Both toolbar icons get a LightingColorFilter that multiplies each channel by the theme icon
     * color and adds 1.
     */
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
    protected void onDestroy() {
        AlbumPresenter albumPresenter = this.albumPresenter;
        if (albumPresenter != null) {
            albumPresenter.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        if (!this.fromExternal) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AlbumOperator.hasAlbumExtra(intent)) {
            String stringExtra = intent.getStringExtra("extra_data");
            CustomToolbarLayout layout = toolbarLayout;
            if (layout != null) {
                layout.setTitle(" ");
            }
            this.groupEntity = AlbumOperator.parseGroup(stringExtra);
            this.dataType = this.groupEntity.getDataType();
            if (TextUtils.isEmpty(this.groupEntity.getBucketName())) {
                ToastUtils.show(this, StringRes.albumNotFound);
                finish();
                return;
            }
            toolbarLayout.post(() -> loadPrivilege());
            this.fromExternal = true;
            refreshPresenter();
            return;
        }
        this.fromExternal = false;
    }

    public void onPreviewImageChanged(ImageEntity imageEntity) {
        AlbumPresenter albumPresenter = this.albumPresenter;
        // The preview source is taken from the current presenter and left unchanged when there is
        // none.
        if (albumPresenter != null) {
            this.previewSource = albumPresenter.getPreviewSource(imageEntity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AlbumPresenter albumPresenter;

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            albumPresenter = this.albumPresenter;
            if (albumPresenter != null) {
                albumPresenter.exitSelection();
                return;
            }
            return;
        }
        if (resultCode == -1 && (requestCode == 6 || requestCode == 7 || requestCode == 8) && (albumPresenter = this.albumPresenter) != null) {
            albumPresenter.exitSelection();
        }
    }
}

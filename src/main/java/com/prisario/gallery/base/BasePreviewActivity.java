package com.prisario.gallery.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.NewFolderDialog;
import common.AlbumManager;
import executor.TaskExecutor;
import helper.SelectionManager;
import helper.TempDataStore;
import menu.MenuItem2;
import menu.PopupMenuHelper;
import menu.PopupMenuView;
import theme.Theme;
import util.AnimationEndListener;
import util.KeyboardUtil;
import util.ToastUtils;

/**
 * Base of the gallery's screens that list pictures: their overflow menu, the menu and switch of
 * their select mode, and opening the pictures full screen. A screen that supportsSelection has in
 * its layout the title_switcher (its toolbar, then the select title) and the bottom menu, which
 * the base serves.
 */
public abstract class BasePreviewActivity extends BaseGalleryActivity implements View.OnClickListener, PopupMenuHelper.MenuClickListener {

    /** The in-place preview, where the screen has one. */
    protected PreviewLayout previewLayout;

    /**
     * The list's view of the picture the preview shows, for a preview that opens from it and
     * closes back into it (the full-screen preview uses none).
     */
    protected View previewSource;

    /** The selection of the list the screen shows, handed in by whoever shows the list. */
    private SelectionManager<?> selection;

    /** The toolbar (child 0) or, in select mode, the select title (child 1). */
    protected ViewAnimator titleSwitcher;
    protected TextView selectCountView;
    protected View selectAllView;
    protected View bottomMenuLayout;
    protected Animation showAnimation;
    /** Ends with the bottom menu gone. */
    protected Animation hideAnimation;
    /** Whether every picked picture is a favourite, so that favourite takes them out. */
    protected boolean allFavorite;
    /** Whether every picture of the list is picked, so that the select-all entry drops them. */
    protected boolean selectAllChecked;
    /** Where in the list the picture the preview shows sits, once the preview moved on. */
    protected int previewPosition = -1;
    /** Where a screen whose list is built in code puts it. */
    protected ViewGroup contentContainer;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        contentContainer = findViewById(R.id.content_container);
        if (!supportsSelection()) {
            return;
        }
        titleSwitcher = findViewById(R.id.title_switcher);
        selectCountView = findViewById(R.id.select_count);
        selectAllView = findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.select_exit).setOnClickListener(this);
        findViewById(R.id.select_more).setVisibility(View.VISIBLE);
        findViewById(R.id.select_more).setOnClickListener(this);
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.bottombarshow);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottombarhide);
        hideAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bottomMenuLayout.setVisibility(View.GONE);
            }
        });
        initBottomMenu();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        applyDarkMode(theme.isDarkTheme());
    }

    /** Whether the screen has the base's select title and bottom menu. */
    protected boolean supportsSelection() {
        return false;
    }

    /** Sets up the bottom menu's buttons: each the screen shows calls onClick. */
    protected void initBottomMenu() {
    }

    /** The pictures picked in the screen's list. */
    protected List getSelectedData() {
        return new ArrayList<>();
    }

    protected void onShareClick() {
    }

    /** Ends the select mode of the screen's list. */
    protected void onExitSelection() {
    }

    protected void applyDarkMode(boolean isDark) {
    }

    /** Loads the screen's data: loadInBackground off the main thread, then onDataLoaded on it. */
    protected void loadData() {
        TaskExecutor.getInstance().execute(() -> {
            Object data = loadInBackground();
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    onDataLoaded(data);
                }
            });
        });
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    /** Picks every picture of the screen's list, or none. */
    protected void selectAll(boolean select) {
        selection.selectAll(select);
    }

    /** The layout the list's pictures sit in, which picks by dragging across them. */
    public View getSelectLayout() {
        return null;
    }

    /** The preview moved on to the picture: the list follows it. */
    public void onPreviewImageChanged(ImageEntity image) {
    }

    /** Moves the pictures into the private area; onDone, if any, hears whether they went. */
    protected void hideItems(List images, AlbumManager.ResultCallback onDone) {
        AlbumManager.moveToSafe(this, images, done -> {
            if (onDone != null) {
                onDone.onResult(done);
            }
        });
    }

    /** Opens a copy of the pictures full screen at current; with none, plays them as a slideshow from the first. */
    public void openPreview(List images, ImageEntity current) {
        startPreview(new ArrayList<>(images), current, null, current == null);
    }

    /** Opens the pictures full screen at index, with the select toggle of selection: both are shared with the preview. */
    public void openPreview(List images, int index, SelectionManager selection) {
        startPreview(images, index >= 0 && index < images.size() ? (ImageEntity) images.get(index) : null, selection, false);
    }

    private void startPreview(List images, ImageEntity current, SelectionManager selection, boolean slide) {
        TempDataStore.put("preview_data", images);
        TempDataStore.put("picture_selector", selection);
        startActivity(new Intent(this, PhotoPreviewActivity.class).putExtra("preview_position", current).putExtra("is_slide", slide));
    }

    /** The entries of the screen's overflow menu. */
    @Override
    public List getMenuItems() {
        return new ArrayList<>();
    }

    /**
     * The select mode's entries: select all (or none), and copy, move, favourite, delete, rename
     * or show the details of the picks.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        onSelectionAction(item.getId());
    }

    /**
     * The select mode's entry of the id, as the base does it: the bottom menu's buttons come here,
     * whichever entries the screen's onMenuClick takes.
     */
    private void onSelectionAction(int id) {
        List images = getSelectedData();
        if (id == R.string.select_all || id == R.string.deselect_all) {
            selectAll(!selectAllChecked);
        } else if (id == R.string.details && hasSelection(images)) {
            DetailActivity.open(this, images);
        } else if (id == R.string.rename && images.size() == 1) {
            AlbumManager.renameImage(this, (ImageEntity) images.get(0), done -> onExitSelection());
        } else if ((id == R.string.copy_to_album || id == R.string.move_to_album) && hasSelection(images)) {
            MoveToAlbumActivity.open(this, images, id == R.string.copy_to_album);
        } else if ((id == R.string.add_favorite || id == R.string.remove_favorite) && hasSelection(images)) {
            if (AlbumManager.setFavorite(this, images, !allFavorite)) {
                onExitSelection();
            }
        } else if (id == R.string.delete && hasSelection(images)) {
            deleteImages(images, this::onExitSelection);
        }
    }

    /** The select title and the bottom menu. */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_exit) {
            onExitSelection();
        } else if (id == R.id.select_all) {
            selectAll(!view.isSelected());
        } else if (id == R.id.select_more || id == R.id.imageMore) {
            showSelectionMenu(view);
        } else if (id == R.id.menu_favorite) {
            onSelectionAction(R.string.add_favorite);
        } else if (id == R.id.menu_delete || id == R.id.imageDelete) {
            onSelectionAction(R.string.delete);
        } else if (id == R.id.imageCopy) {
            onSelectionAction(R.string.copy_to_album);
        } else if (id == R.id.menu_details) {
            onSelectionAction(R.string.details);
        } else if ((id == R.id.menu_share || id == R.id.imageShare) && hasSelection(getSelectedData())) {
            onShareClick();
        }
    }

    /** Whether any picture is picked; if none is, a toast says so. */
    private boolean hasSelection(List images) {
        if (images.isEmpty()) {
            ToastUtils.show(this, R.string.no_image_selected);
        }
        return !images.isEmpty();
    }

    /** The entries of the menu of the screen's select mode. */
    public List getSelectionItems() {
        return new ArrayList<>();
    }

    /** Shows the select mode's menu at anchor; a pick goes to onMenuClick like the overflow's. */
    public void showSelectionMenu(View anchor) {
        new PopupMenuView(this, new PopupMenuHelper.MenuClickListener() {
            @Override
            public List getMenuItems() {
                return getSelectionItems();
            }

            @Override
            public void onMenuClick(MenuItem2 item, View view) {
                BasePreviewActivity.this.onMenuClick(item, view);
            }
        }).show(anchor);
    }

    /**
     * The toolbar's primary icon: a slideshow of the screen's pictures, handled as the menu entry
     * of that name, so each screen plays its own list.
     */
    public void onPrimaryMenuClick() {
        onMenuClick(MenuItem2.create(R.string.slideshow), null);
    }

    public void setSelectionManager(SelectionManager<?> selection) {
        this.selection = selection;
    }

    /** Turns the select mode of the screen's list on or off; its listener updates the screen. */
    public void setSelectionEnabled(boolean enabled) {
        selection.setSelectMode(enabled);
    }

    /**
     * Puts the pictures into a new album: asks for its name, starting from name, and its storage;
     * then copies them there (or moves them, when copy is false) in the background, tells how many
     * went, and runs onDone.
     */
    public void runSelectionAction(String name, List images, boolean copy, Runnable onDone) {
        new NewFolderDialog(this, new NewFolderDialog.FolderDialogListener() {
            @Override
            public void onNameInputCreated(EditText editText) {
                editText.setText(name);
                editText.selectAll();
                KeyboardUtil.showKeyboard(editText, BasePreviewActivity.this);
            }

            @Override
            public void onCreateFolder(Dialog dialog, String newPath) {
                File folder = new File(newPath);
                if (folder.exists() || !folder.mkdirs()) {
                    ToastUtils.show(BasePreviewActivity.this, R.string.album_exists);
                    return;
                }
                dialog.dismiss();
                AlbumManager.transferImages(BasePreviewActivity.this, images, newPath, copy, R.plurals.added_to_album, onDone);
            }
        }).show();
    }
}

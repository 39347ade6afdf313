package com.prisario.gallery.base;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.NewFolderDialog;
import common.AlbumManager;
import helper.SelectionManager;
import menu.MenuItem2;
import menu.PopupMenuHelper;
import menu.PopupMenuView;
import util.KeyboardUtil;
import util.ToastUtils;

/**
 * Base of the gallery's screens that list pictures: their overflow menu, the menu and switch of
 * their select mode, and opening the pictures full screen.
 */
public abstract class BasePreviewActivity extends BaseGalleryActivity implements View.OnClickListener, PopupMenuHelper.MenuClickListener {

    /** The in-place preview, where the screen has one. */
    protected PreviewLayout previewLayout;

    /**
     * The list's view of the picture the preview shows, for the preview (which comes with its own
     * issue) to open from and close back into.
     */
    protected View previewSource;

    /** The selection of the list the screen shows, handed in by whoever shows the list. */
    private SelectionManager<?> selection;

    /** Opens the pictures full screen at current: the preview screen comes with its own issue. */
    public void openPreview(List images, ImageEntity current) {
    }

    /** The entries of the screen's overflow menu. */
    @Override
    public List getMenuItems() {
        return new ArrayList<>();
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
    }

    @Override
    public void onClick(View view) {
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

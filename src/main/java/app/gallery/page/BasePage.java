package app.gallery.page;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.RenameAlbumDialog;
import common.AlbumManager;
import executor.TaskExecutor;
import menu.AlbumMenuDialog;
import menu.MenuItem2;
import util.KeyboardUtil;
import util.ToastUtils;

/**
 * A page of the main screen: its list (contentView), loaded in the background while it is
 * attached, and the select header and bottom bar the host shows while the page is in select mode.
 */
public abstract class BasePage implements View.OnClickListener, AlbumMenuDialog.MenuListener {

    protected final BaseGalleryActivity activity;
    /** The data type the page lists (AppConfig2.TYPE_PRIVATE for the private area). */
    protected final int pageType;
    protected View contentView;
    protected View selectHeader;
    protected View selectAllButton;
    protected TextView selectCountText;
    protected View exitSelectButton;
    protected View bottomBar;
    /** An album to scroll to once the list has loaded. */
    protected GroupEntity scrollGroup;
    private boolean attached;

    public BasePage(BaseGalleryActivity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    /** Reads the page's data; runs in the background. */
    protected abstract Object loadData();

    /** Shows what loadData read; runs on the main thread. */
    protected abstract void onDataLoaded(Object data);

    public void reloadData() {
        TaskExecutor.getInstance().execute(() -> {
            Object data = loadData();
            activity.runOnUiThread(() -> {
                if (attached) {
                    onDataLoaded(data);
                }
            });
        });
    }

    /** Puts the page's list into the host's container and loads it. */
    public void onViewAttached(ViewGroup container) {
        container.addView(contentView);
        attached = true;
        reloadData();
    }

    public void onViewDetached() {
        attached = false;
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public View getSelectHeader() {
        return selectHeader;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    /** The entries of the host's overflow menu while the page shows. */
    public List getMoreMenuItems() {
        return new ArrayList<>();
    }

    /** Entries the host adds after getMoreMenuItems. */
    public List getExtraItems() {
        return new ArrayList<>();
    }

    /** The entries of the "more" menu in select mode. */
    @Override
    public List buildMenuItems() {
        return new ArrayList<>();
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
    }

    /** True when the page used the back press, such as to leave select mode. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isSelecting() {
        return false;
    }

    public void exitSelectMode() {
    }

    /** Turns select mode on, nothing picked yet. */
    public void startSelection() {
    }

    /** Redraws the checks after the selection changed elsewhere. */
    public void refreshSelectionState() {
    }

    /** Scrolls the list to the picture; returns its position, or -1 when it is not there. */
    public int scrollToEntity(ImageEntity entity) {
        return -1;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Asks for the album's new name. A blank name, or one the folder cannot take (such as another
     * album's), keeps the dialog open with a toast; otherwise the album's folder is renamed and
     * the lists reload.
     */
    public void renameAlbum(GroupEntity group) {
        new RenameAlbumDialog(activity, 0, new RenameAlbumDialog.RenameAlbumListener() {
            @Override
            public void fillInput(EditText editText) {
                editText.setText(group.getBucketName());
                editText.selectAll();
                KeyboardUtil.showKeyboard(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.show(activity, R.string.nameEmpty);
                    return;
                }
                if (!AlbumManager.renameAlbum(group, name.trim())) {
                    ToastUtils.show(activity, R.string.renameFailed);
                    return;
                }
                dialog.dismiss();
                exitSelectMode();
            }
        }).show();
    }
}

package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;
import common.AlbumManager;
import data.DataManager;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import executor.TaskExecutor;
import helper.ClickGuard;
import helper.EntityCheckUtils;
import helper.SelectionManager;
import menu.MenuItem2;
import theme.ThemeManager;
import util.ToastUtils;

/**
 * The pictures of the album screen's album, as a grid or a list (the subclasses). In select mode
 * the screen shows the presenter's select toolbar and bottom bar; the presenter handles their
 * buttons and the entries of its menus. It reloads itself whenever the pictures change. A private
 * album's screen shows its pictures through subclasses too, in its own select bars.
 */
public abstract class AlbumPresenter implements SelectionManager.Listener, View.OnClickListener {

    protected final BasePreviewActivity activity;
    protected final int dataType;
    protected final GroupEntity group;
    /** The album's pictures, in the order shown. */
    protected List<ImageEntity> items = new ArrayList<>();
    protected final View contentView;
    protected final GalleryRecyclerView recyclerView;
    private final View emptyView;
    private final View selectToolbar;
    private final TextView selectCountText;
    private final View selectAllButton;
    private final View bottomBar;
    private boolean released;

    protected AlbumPresenter(BasePreviewActivity activity, int dataType, GroupEntity group) {
        this.activity = activity;
        this.dataType = dataType;
        this.group = group;
        contentView = activity.getLayoutInflater().inflate(R.layout.album_image_content, null);
        recyclerView = contentView.findViewById(R.id.album_image_list);
        emptyView = contentView.findViewById(R.id.album_image_empty);

        int barColor = ThemeManager.getInstance().getTheme().getPrimaryColor();
        // Inflated against a frame so they keep their layout sizes in the screen's holders.
        FrameLayout holder = new FrameLayout(activity);
        selectToolbar = activity.getLayoutInflater().inflate(R.layout.select_title_bar, holder, false);
        selectToolbar.setBackgroundColor(barColor);
        selectCountText = selectToolbar.findViewById(R.id.select_count);
        selectAllButton = selectToolbar.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        selectToolbar.findViewById(R.id.select_exit).setOnClickListener(this);

        bottomBar = activity.getLayoutInflater().inflate(R.layout.album_image_bottom_bar, holder, false);
        bottomBar.setBackgroundColor(barColor);
        bottomBar.findViewById(R.id.album_image_delete).setOnClickListener(this);
        bottomBar.findViewById(R.id.album_image_share).setOnClickListener(this);
        bottomBar.findViewById(R.id.album_image_more).setOnClickListener(this);
    }

    /** The selection of the list; its listener is this presenter. */
    public abstract SelectionManager<ImageEntity> getSelectionManager();

    protected abstract RecyclerView.Adapter getAdapter();

    /** Shows the pictures, as freshly loaded. */
    protected abstract void showItems(List<ImageEntity> items);

    /** The list position of the picture, or -1 when it is not there. */
    protected abstract int getPosition(ImageEntity image);

    /** Puts the list into the screen's container and loads the pictures. */
    public void attach(ViewGroup container) {
        container.addView(contentView);
        activity.setSelectionManager(getSelectionManager());
        EventBus.getInstance().register(this);
        notifyDataChanged();
    }

    /** Takes the list off the screen; a load still running is then dropped. */
    public void release() {
        released = true;
        EventBus.getInstance().unregister(this);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    /** Loads the pictures again, in the background. */
    public void notifyDataChanged() {
        TaskExecutor.getInstance().execute(() -> {
            List<ImageEntity> loaded = loadItems();
            activity.runOnUiThread(() -> {
                if (!released) {
                    onDataLoaded(loaded);
                }
            });
        });
    }

    /** The album's pictures, in the order shown; read in the background. */
    protected List<ImageEntity> loadItems() {
        return DataManager.getInstance().queryGroupImages(group, dataType);
    }

    /**
     * An album emptied while it shows (its pictures deleted or moved away) is gone from the album
     * list, so the screen closes, unless a home-screen shortcut opened the album screen.
     */
    private void onDataLoaded(List<ImageEntity> loaded) {
        boolean emptied = !items.isEmpty() && loaded.isEmpty();
        items = loaded;
        showItems(loaded);
        recyclerView.setEmptyView(emptyView);
        if (emptied && activity instanceof AlbumImageActivity) {
            ((AlbumImageActivity) activity).finishIfNotExternal();
        } else if (emptied) {
            activity.finish();
        }
    }

    public View getSelectToolbar() {
        return selectToolbar;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    /** The entries of the select mode's menu, opened from the bottom bar. */
    public List getSelectionMenuItems() {
        List<ImageEntity> selected = getSelectedItems();
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.copy_to_album));
        menuItems.add(MenuItem2.create(R.string.move_to_album));
        menuItems.add(MenuItem2.create(R.string.menuSelectedAction));
        menuItems.add(MenuItem2.create(getSelectionManager().isShowingAll() ? R.string.remove_favorite : R.string.add_favorite));
        if (selected.size() == 1 && !EntityCheckUtils.containsAnimated(selected)) {
            menuItems.add(MenuItem2.create(R.string.set_as));
        }
        menuItems.add(MenuItem2.create(R.string.details));
        return menuItems;
    }

    /** The entries of the screen's menus that the screen leaves to the presenter. */
    public void onMenuClick(MenuItem2 item, View view) {
        List<ImageEntity> selected = getSelectedItems();
        int id = item.getTitleRes();
        if (id == R.string.menuSelect || id == R.string.menuShare || id == R.string.slideshow) {
            if (items.isEmpty()) {
                ToastUtils.show(activity, R.string.no_items);
            } else if (id == R.string.menuSelect) {
                startSelection();
            } else if (id == R.string.menuShare) {
                // The whole album is offered, all picked; the share screen lets the user drop some.
                SelectionManager<ImageEntity> all = new SelectionManager<>();
                all.selectAll(items);
                ShareActivity.open(activity, items, all);
            } else {
                activity.openPreview(items, null);
            }
        } else if (id == R.string.copy_to_album) {
            MoveToAlbumActivity.open(activity, selected, true);
        } else if (id == R.string.move_to_album) {
            MoveToAlbumActivity.open(activity, selected, false);
        } else if (id == R.string.add_favorite || id == R.string.remove_favorite) {
            if (AlbumManager.setFavorite(activity, selected, id == R.string.add_favorite)) {
                exitSelection();
            }
        } else if (id == R.string.set_as) {
            AlbumManager.setAs(activity, selected.get(0));
        } else if (id == R.string.details) {
            DetailActivity.open(activity, selected);
        }
    }

    public List<ImageEntity> getSelectedItems() {
        return getSelectionManager().getSelected();
    }

    public List<ImageEntity> getAllItems() {
        return items;
    }

    public void startSelection() {
        getSelectionManager().setSelectMode(true);
    }

    /** Picks every picture, or none. */
    public void selectAll(boolean select) {
        getSelectionManager().setSelected(items, select);
        getAdapter().notifyDataSetChanged();
    }

    /** Takes the columns setting: the grid's. */
    public void updateColumns() {
    }

    /**
     * After an action on the picked pictures select mode ends; the list reloads on the change
     * event the action posts.
     */
    public void onOperationDone() {
        exitSelection();
    }

    /** Leaves select mode; false when the list was not in it. */
    public boolean exitSelection() {
        if (!getSelectionManager().isSelectMode()) {
            return false;
        }
        getSelectionManager().setSelectMode(false);
        return true;
    }

    /**
     * Scrolls the list to the picture and returns the view showing it, for the preview to close
     * into; null while that row is not laid out.
     */
    public View getPreviewSource(ImageEntity image) {
        int position = getPosition(image);
        if (position < 0) {
            return null;
        }
        recyclerView.scrollToPosition(position);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        if (activity instanceof AlbumPrivacyActivity) {
            ((AlbumPrivacyActivity) activity).updateSelectedCount(selectedCount);
            return;
        }
        selectCountText.setText(activity.getString(R.string.selected_count, selectedCount));
        selectAllButton.setSelected(getSelectionManager().isAllSelected(items));
    }

    @Override
    public void onEditModeChanged(boolean selectMode) {
        if (activity instanceof AlbumPrivacyActivity) {
            ((AlbumPrivacyActivity) activity).switchToolbarMode(selectMode);
        } else {
            ((AlbumImageActivity) activity).setPanelVisible(selectMode);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.select_exit) {
            exitSelection();
        } else if (id == R.id.select_all) {
            // The button shows whether all are picked, so each press flips it.
            selectAll(!view.isSelected());
        } else {
            onBottomBarClick(view);
        }
    }

    private void onBottomBarClick(View view) {
        List<ImageEntity> selected = getSelectedItems();
        if (selected.isEmpty()) {
            ToastUtils.show(activity, R.string.no_image_selected);
            return;
        }
        int id = view.getId();
        if (id == R.id.album_image_delete) {
            activity.deleteImages(selected, this::onOperationDone);
        } else if (id == R.id.album_image_share) {
            ShareActivity.open(activity, items, getSelectionManager());
        } else if (id == R.id.album_image_more) {
            activity.showSelectionMenu(view);
        }
    }

    @Subscribe
    public void onCoverChanged(CoverChangedEvent event) {
        notifyDataChanged();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        notifyDataChanged();
    }

    /** Both lists head their pictures by date, grouped as the date view setting says. */
    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        notifyDataChanged();
    }
}

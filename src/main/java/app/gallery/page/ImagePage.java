/*
 * Shows every image of a page type in a grid with full-width header rows. Selection is owned by
 * the adapter's SelectionManager and reported back through onSelectionCountChanged and
 * onEditModeChanged. The constructor inflates the header, content and bottom bar first, because
 * initRecyclerView uses recyclerView and slidingSelectLayout. loadData fetches all images, and
 * onDataLoaded copies them into the page's own list before giving it to the adapter. Select mode
 * is started and left through the adapter, and event-bus events received while attached reload or
 * re-layout the grid.
 */
package app.gallery.page;

import app.dialog.ActionDialog;
import app.dialog.SelectionDialog;
import app.dialog.SortOptionsDialog;

import android.view.View;
import android.view.ViewGroup;

import adapter.ImageAdapter;

import androidx.recyclerview.widget.GridLayoutManager;

import helper.EntityCheckUtils;
import helper.SelectionManager;

import util.ToastUtils;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.ImageDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import data.DataManager;

import event.ColumnsChangeEvent2;
import event.DataChangeEvent;
import event.DataChangeEvent2;
import event.DateViewChangeEvent;
import event.CoverChangedEvent;
import event.EventBus;

import java.util.ArrayList;
import java.util.List;

import menu.AlbumMenuDialog;
import menu.MenuItem2;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;
import helper.ClickGuard;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class ImagePage extends BasePage implements SelectionManager.Listener {

    private ImageAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * The same list instance is cleared and refilled on each load, so the adapter is always given
     * this one list.
     */
    private final List items = new ArrayList<>();
    private View placeholderView;
    /**
     * Copied from the selection manager on each count change. It picks the favorite label in
     * buildMenuItems and the flag passed to setFavorite.
     */
    private boolean showingAll;

    public ImagePage(BaseGalleryActivity baseActivity, int type) {
        super(baseActivity, type);
        initViews();
        initRecyclerView();
    }

    private void initViews() {
        selectHeader = activity.getLayoutInflater().inflate(LayoutRes.select_title_bar, null);
        selectAllButton = selectHeader.findViewById(ResourceIds.select_all);
        selectCountText = selectHeader.findViewById(ResourceIds.select_count);
        exitSelectButton = selectHeader.findViewById(ResourceIds.select_exit);
        selectAllButton.setOnClickListener(this);
        exitSelectButton.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(LayoutRes.page_list, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        slidingSelectLayout = contentView.findViewById(ResourceIds.sliding_select_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        placeholderView = contentView.findViewById(ResourceIds.empty_view);

        bottomBar = activity.getLayoutInflater().inflate(LayoutRes.image_bottom_bar, null);
        bottomBar.findViewById(ResourceIds.image_delete).setOnClickListener(this);
        // Favorite and rotate are hidden on this page. Only delete, share, safe and more get click
        // listeners.
        bottomBar.findViewById(ResourceIds.image_favorite).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.image_rotate).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds.image_share).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.image_safe).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.image_more).setOnClickListener(this);
    }

    /**
     * The layout manager and span lookup are set before the adapter is created. The lookup reads
     * adapter only at layout time. The null check creates the adapter once, attaches it to the
     * sliding-select layout and grid, and makes this page its selection listener.
     */
    private void initRecyclerView() {
        setupGridSpan();
        if (adapter == null) {
            adapter = new ImageAdapter(activity, null);
            adapter.attach(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        recyclerView.addItemDecoration(new ImageDecoration(activity, adapter));
    }

    /**
     * Works on a copy of the selection; an empty selection only shows a toast. Share is the
     * exception: it passes all adapter items plus the live selection manager. Delete always leaves
     * selection afterward, while move-to-safe leaves it only when its callback reports done.
     */
    private void onBottomBarClick(View view) {
        List<ImageEntity> list = new ArrayList<>(adapter.getSelectionManager().getSelected());
        if (list.isEmpty()) {
            ToastUtils.show(activity, StringRes.no_image_selected);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.image_delete) {
            activity.deleteImages(list, this::refreshSelection);
        } else if (id == ResourceIds.image_share) { // 分享
            ShareActivity.open(activity, adapter.getAllItems(), adapter.getSelectionManager());
        } else if (id == ResourceIds.image_safe) {
            AlbumManager.moveToSafe(activity, list, this::refreshIfDone);
        } else if (id == ResourceIds.image_more) {
            new AlbumMenuDialog(activity, this).show(view);
        }
    }

    private void refreshIfDone(boolean done) {
        if (done) {
            adapter.exitSelection();
        }
    }

    private void refreshSelection() {
        adapter.exitSelection();
    }

    @Override
    public void exitSelectMode() {
        adapter.exitSelection();
    }

    /**
     * Both favorite ids go to setFavorite with the inverse of showingAll. When showingAll is true,
     * the label is remove_favorite and false is passed. Selection is left only after setFavorite
     * succeeds; every other action keeps it. Set-as uses the first item, and the menu offers it
     * only for exactly one non-animated image.
     */
    private void onMenuItemClick(MenuItem2 menuItem) {
        List<ImageEntity> list = new ArrayList<>(adapter.getSelectionManager().getSelected());
        if (menuItem.getId() == StringRes.copy_to_album) {
            MoveToAlbumActivity.open(activity, list, true);
        } else if (menuItem.getId() == StringRes.move_to_album) {
            MoveToAlbumActivity.open(activity, list, false);
        } else if (menuItem.getId() == StringRes.collage) {
            AlbumManager.openCollage(activity, list);
        } else if (menuItem.getId() == StringRes.freestyle) {
            AlbumManager.openFreestyle(activity, list);
        } else if (menuItem.getId() == StringRes.multi_fit) {
            AlbumManager.openMultiFit(activity, list);
        } else if (menuItem.getId() == StringRes.stitch) {
            AlbumManager.openStitch(activity, list);
        } else if (menuItem.getId() == StringRes.remove_favorite || menuItem.getId() == StringRes.add_favorite) {
            if (AlbumManager.setFavorite(activity, list, !showingAll)) {
                adapter.exitSelection();
            }
        } else if (menuItem.getId() == StringRes.set_as) {
            AlbumManager.setAs(activity, list.get(0));
        } else if (menuItem.getId() == StringRes.details) {
            DetailActivity.open(activity, list);
        }
    }

    private void setSelectedState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    private void resetHeader() {
        selectCountText.setText(activity.getString(StringRes.selected_count, 0));
        selectAllButton.setSelected(false);
    }

    /**
     * Rebuilds the grid layout from AppConfig2.imageColumns. With 4 columns, a header position
     * spans 4 cells and each image spans 1.
     */
    private void setupGridSpan() {
        gridLayoutManager = new GridLayoutManager(activity, AppConfig2.imageColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Header rows take the full width of the grid.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Select and slideshow fall through to the no-items toast when the adapter has no items.
     * Slideshow plays the adapter's full list in its current order. The view-mode listener writes
     * false to the album-view flag for the page type, then has MainActivity switch the matching
     * view.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        if (item.getId() == StringRes.select) {
            if (adapter.getAllItems().size() != 0) {
                adapter.startSelection();
                return;
            }
        } else if (item.getId() == StringRes.slideshow) {
            List list = adapter.getAllItems();
            if (list.size() != 0) {
                ((BasePreviewActivity) activity).openPreview(list, null);
                return;
            }
        } else if (item.getId() == StringRes.columns) {
            new SelectionDialog(activity, 1).show();
            return;
        } else if (item.getId() == StringRes.view_mode) {
            new SortOptionsDialog(activity, 2, new SortOptionsDialog.SortOptionsListener() {
                @Override
                public void onCheckedChanged(boolean changedSortType) {
                    if (pageType == AppConfig2.TYPE_PRIVATE) {
                        AppConfig.getInstance().setPrivateAlbumView(false);
                        ((MainActivity) activity).switchPrivateView();
                    } else {
                        AppConfig.getInstance().setAlbumView(false);
                        ((MainActivity) activity).switchMainView();
                    }
                }

                @Override
                public boolean isChecked() {
                    return pageType == AppConfig2.TYPE_PRIVATE ? AppConfig.getInstance().isPrivateAlbumView() : AppConfig.getInstance().isAlbumView();
                }
            }).show();
            return;
        } else if (item.getId() == StringRes.date_view) {
            new ActionDialog(activity).show();
            return;
        } else {
            onMenuItemClick(item);
            return;
        }
        ToastUtils.show(activity, StringRes.no_items);
    }

    /**
     * Locks pull-to-refresh during selection and resets the header to zero. It doesn't refresh the
     * adapter itself.
     */
    @Override
    public void onEditModeChanged(boolean isSelectMode) {
        refreshLayout.setLocked(isSelectMode);
        ((MainActivity) activity).setSelectMode(isSelectMode);
        resetHeader();
    }

    /**
     * Collage, freestyle, multi-fit and stitch are left out when any selected item is a video. The
     * favorite label follows showingAll. Set-as needs exactly one selected item that isn't
     * animated.
     */
    @Override
    public List buildMenuItems() {
        List<ImageEntity> selectedItems = adapter.getSelectionManager().getSelected();
        List<MenuItem2> menuItem2s = new ArrayList<>();
        menuItem2s.add(MenuItem2.create(StringRes.copy_to_album));
        menuItem2s.add(MenuItem2.create(StringRes.move_to_album));
        if (!EntityCheckUtils.containsVideo(selectedItems)) {
            menuItem2s.add(MenuItem2.create(StringRes.collage));
            menuItem2s.add(MenuItem2.create(StringRes.freestyle));
            menuItem2s.add(MenuItem2.create(StringRes.multi_fit));
            menuItem2s.add(MenuItem2.create(StringRes.stitch));
        }
        menuItem2s.add(MenuItem2.create(showingAll ? StringRes.remove_favorite : StringRes.add_favorite));
        if (selectedItems.size() == 1 && !EntityCheckUtils.containsAnimated(selectedItems)) {
            menuItem2s.add(MenuItem2.create(StringRes.set_as));
        }
        menuItem2s.add(MenuItem2.create(StringRes.details));
        return menuItem2s;
    }

    /**
     * Select-all lights when the count equals getSelectableCount. showingAll is refreshed here, so
     * menus and favorite actions see the value from the latest count change.
     */
    @Override
    public void onSelectionCountChanged(int selectedCount) {
        selectCountText.setText(activity.getString(StringRes.selected_count, selectedCount));
        setSelectedState(selectedCount == adapter.getSelectableCount());
        showingAll = adapter.getSelectionManager().isShowingAll();
    }

    /**
     * Returns 0 before the adapter or grid exists. Otherwise it returns the adapter position,
     * which can be negative; only a non-negative position scrolls.
     */
    @Override
    public int scrollToEntity(ImageEntity myEntity) {
        if (adapter == null || recyclerView == null) {
            return 0;
        }

        int pos = adapter.getPosition(myEntity);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
        return pos;
    }

    @Override
    public List getMoreMenuItems() {
        List<MenuItem2> moreItems = new ArrayList<>();
        moreItems.add(MenuItem2.create(StringRes.search));
        moreItems.add(MenuItem2.create(StringRes.create_album));
        moreItems.add(MenuItem2.create(StringRes.select));
        moreItems.add(MenuItem2.createSubMenu(StringRes.view_mode));
        moreItems.add(MenuItem2.createSubMenu(StringRes.columns));
        moreItems.add(MenuItem2.createSubMenu(StringRes.date_view));
        moreItems.add(MenuItem2.create(StringRes.collage));
        moreItems.add(MenuItem2.create(StringRes.freestyle));
        moreItems.add(MenuItem2.create(StringRes.multi_fit));
        moreItems.add(MenuItem2.create(StringRes.stitch));
        moreItems.add(MenuItem2.create(StringRes.recycle_bin));
        moreItems.add(MenuItem2.create(StringRes.slideshow));
        if (!AppConfig2.adsRemoved) {
            moreItems.add(MenuItem2.create(StringRes.remove_ads));
        }
        moreItems.add(MenuItem2.create(StringRes.settings));
        return moreItems;
    }

    @Override
    protected Object loadData() {
        return DataManager.getInstance().getAllImages(pageType);
    }

    /**
     * Clearing first keeps only the latest load in the shared list. The empty view and spinner are
     * then updated as on the album page.
     */
    @Override
    protected void onDataLoaded(Object data) {
        items.clear();
        items.addAll((List) data);
        adapter.setItems(items);
        recyclerView.setEmptyView(placeholderView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Events are received only between attach and detach, matching the unregister in
     * onViewDetached.
     */
    @Override
    public void onViewAttached(ViewGroup viewGroup) {
        super.onViewAttached(viewGroup);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onViewDetached() {
        EventBus.getInstance().unregister(this);
        super.onViewDetached();
    }

    /**
     * ClickGuard drops rapid repeats. Select-all passes the inverse of the button's selected state
     * to the adapter; other ids go to onBottomBarClick.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.select_exit) {
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.exitSelection();
            }
        } else if (id == ResourceIds.select_all) {
            adapter.selectAll(!view.isSelected());
        } else {
            onBottomBarClick(view);
        }
    }

    /**
     * Consumes back only when selection is active, by leaving it.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelection();
            return true;
        }
        return false;
    }

    /**
     * Applies AppConfig2.imageColumns as the span count, then refreshAll rebinds so header spans
     * and cell sizes match.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppConfig2.imageColumns);
            adapter.refreshAll();
        }
    }

    /**
     * Data, cover and date-view events each trigger a full reload through reloadData.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        reloadData();
    }

    /**
     * Null-safe on both the adapter and its selection manager.
     */
    @Override
    public boolean isSelecting() {
        return adapter != null && adapter.getSelectionManager() != null && adapter.getSelectionManager().isSelectMode();
    }

    @Override
    public void refreshSelectionState() {
        adapter.refreshAll();
    }

}

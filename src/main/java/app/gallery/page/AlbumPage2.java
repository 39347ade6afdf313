/*
 * Shows albums as a grid, with a selection mode whose state lives in a GroupDataHelper. The
 * adapter reads that helper, and the page hears changes back through onSelectionCountChanged and
 * onEditModeChanged. The constructor inflates the header, content and bottom bar before
 * initRecyclerView, which needs recyclerView to already be found. loadData supplies the group
 * list, and onDataLoaded pushes it into the adapter and may scroll to a pending group. Event-bus
 * events arrive while the view is attached and trigger reloads or re-layouts. Header, bottom-bar
 * and menu clicks run actions on the selected groups and then often leave select mode.
 */
package app.gallery.page;

import app.dialog.SelectionDialog;
import app.dialog.SortDialog;
import app.dialog.SortOptionsDialog;

import android.view.View;
import android.view.ViewGroup;

import adapter.AlbumAdapter2;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.SelectionManager;

import util.DensityUtils;
import util.ScreenUtils;
import util.ToastUtils;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.DragSelectHelper;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import permission.PermissionUtils;

import data.DataManager;

import event.ColumnsChangeEvent;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.DataChangeEvent2;
import event.EventBus;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import menu.AlbumMenuDialog;
import menu.MenuItem2;
import menu.MenuItemsHelper;
import menu.MoveMenuDialog;

import helper.AppConfig;
import util.AppConfig2;
import common.AlbumManager;
import helper.ClickGuard;

import operation.AlbumOperator;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class AlbumPage2 extends BasePage implements GroupDataHelper.Listener {

    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private AlbumAdapter2 adapter;

    /**
     * The same helper is handed to the adapter and listened to by this page. Selection and
     * select-mode changes here go through it and are followed by adapter.refresh() so cells
     * redraw.
     */
    private GroupDataHelper selector;

    private View placeholderView;

    public AlbumPage2(BaseGalleryActivity baseActivity, int type) {
        super(baseActivity, type);
        initViews();
        initRecyclerView();
    }

    private void initViews() {
        // Header, content and bottom bar are inflated with no parent, so nothing is attached to a
        // view tree here. They are stored in inherited fields.
        selectHeader = activity.getLayoutInflater().inflate(LayoutRes.select_title_bar, null);
        selectAllButton = selectHeader.findViewById(ResourceIds.select_all);
        selectCountText = selectHeader.findViewById(ResourceIds.select_count);
        exitSelectButton = selectHeader.findViewById(ResourceIds.select_exit);
        selectAllButton.setOnClickListener(this);
        exitSelectButton.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(LayoutRes.page_list, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        placeholderView = contentView.findViewById(ResourceIds.empty_view);

        // Every bottom-bar button routes to onClick. Any id that is not a header button falls
        // through to onBottomBarClick.
        bottomBar = activity.getLayoutInflater().inflate(LayoutRes.album_bottom_bar, null);
        bottomBar.findViewById(ResourceIds.album_delete).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.album_safe).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.album_rename).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.album_more).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds.album_edit).setOnClickListener(this);
    }

    private void initRecyclerView() {
        selector = new GroupDataHelper();
        recyclerView.setHasFixedSize(false);
        // The 8 dp gap is converted to pixels for the current screen density before building the
        // decoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(activity, 8.0F)));
        // The initial column count comes from AppConfig2.albumColumns. onColumnsChange later
        // reapplies the same setting.
        gridLayoutManager = new GridLayoutManager(activity, AppConfig2.albumColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AlbumAdapter2(activity, selector);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // isSelectable is the callback the drag helper uses to test positions. Long-press dragging
        // is switched off on it.
        DragSelectHelper dragSelectHelper = new DragSelectHelper(this::isSelectable);
        dragSelectHelper.setLongPressDragEnabled(false);
        ItemTouchHelper helper = new ItemTouchHelper(dragSelectHelper);
        helper.attachToRecyclerView(recyclerView);
        // The adapter receives both the grid and the touch helper, after the helper is attached to
        // the same grid.
        adapter.attachViews(recyclerView, helper);
        // The listener is set last, after the adapter exists. onSelectionCountChanged calls
        // adapter.countRealItems(), so the adapter must be ready first.
        selector.setListener(this);
    }

    // Fixed positions cannot be dragged.
    private boolean isSelectable(int position) {
        return !adapter.isFixedPosition(position);
    }

    /**
     * Every action needs at least one selected group; with none, only a toast appears. Delete and
     * move-to-safe act on the images of all selected groups for this page type. Rename and edit
     * use only the first selected group.
     */
    private void onBottomBarClick(View view) {
        List selectedEntities = selector.getSelected();
        if (selectedEntities.isEmpty()) {
            ToastUtils.show(activity, StringRes.no_album_selected);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.album_delete) {
            // The delete callback always leaves select mode. The move-to-safe callback leaves it
            // only when it reports done.
            activity.deleteGroups(selectedEntities, DataManager.getInstance().getImages(selectedEntities, pageType), this::onActionDone);
        } else if (id == ResourceIds.album_safe) {
            AlbumManager.moveToSafe(activity, DataManager.getInstance().getImages(selectedEntities, pageType), this::exitSelectModeIfDone);
        } else if (id == ResourceIds.album_rename) {
            renameAlbum(selector.getSelected().get(0));
        } else if (id == ResourceIds.album_edit) {
            DetailAlbumActivity.open(activity, (GroupEntity) selectedEntities.get(0), true);
        } else if (id == ResourceIds.album_more) {
            new AlbumMenuDialog(activity, this).show(view);
        }
    }

    private void onActionDone() {
        exitSelectMode();
    }

    private void exitSelectModeIfDone(boolean done) {
        if (done) {
            exitSelectMode();
        }
    }

    /**
     * Works on a copy of the selection, so the lists handed to actions don't change if the
     * selection does. Hide, unhide, set cover and clear cover fall through to exitSelectMode at
     * the end. Hide and unhide skip it when setHidden returns false. All other branches return
     * early and keep select mode.
     */
    private void onMenuItemClick(MenuItem2 menuItem2, View view) {
        List<GroupEntity> selectedEntities = new ArrayList<>(selector.getSelected());
        if (menuItem2.getId() == StringRes.hide) {
            if (!AlbumManager.setHidden(selectedEntities, true)) {
                return;
            }
        } else if (menuItem2.getId() == StringRes.unhide) {
            if (!AlbumManager.setHidden(selectedEntities, false)) {
                return;
            }
        } else if (menuItem2.getId() == StringRes.copy_to_album) {
            MoveToAlbumActivity.open(activity, DataManager.getInstance().getImages(selectedEntities, pageType), true);
            return;
        } else if (menuItem2.getId() == StringRes.move_to_album) {
            MoveToAlbumActivity.open(activity, DataManager.getInstance().getImages(selectedEntities, pageType), false);
            return;
        } else if (menuItem2.getId() == StringRes.add_to_home) {
            AlbumOperator.addToHome(activity, selectedEntities.get(0), pageType);
            ((MainActivity) activity).refreshPages();
            return;
        } else if (menuItem2.getId() == StringRes.share) { // 分享
            List items = DataManager.getInstance().getImages(selectedEntities, pageType);
            // A fresh SelectionManager with every image of the chosen groups selected is built.
            // The share screen therefore receives all of them already selected.
            SelectionManager linker = new SelectionManager();
            linker.setItems(items);
            linker.selectAll(items);
            ShareActivity.open(activity, items, linker);
            return;
        } else if (menuItem2.getId() == StringRes.album_cover) {
            // The cover item opens a submenu. Its entries come back with ids 0 and 1, handled in
            // the next two branches.
            new MoveMenuDialog(activity, this).show(view);
            return;
        } else if (menuItem2.getId() == 0) { // 设置封面
            SetCoverActivity.start(activity, selectedEntities.get(0));
        } else if (menuItem2.getId() == 1) { // 清除封面
            DataManager.getInstance().setGroupCover(selectedEntities.get(0), "");
            // The posted event reaches onDataChange(CoverChangedEvent) on this page, which reloads
            // the grid.
            EventBus.getInstance().post(CoverChangedEvent.create(0));
        } else {
            if (menuItem2.getId() == StringRes.details) { // 详情
                DetailAlbumActivity.open(activity, selectedEntities.get(0), true);
            } else if (menuItem2.getId() == StringRes.collage) {
                AlbumManager.openCollage(activity, new ArrayList<>());
            }
            return;
        }
        exitSelectMode();
    }

    /**
     * Puts the header back to a zero count with select-all off, and re-enables edit and rename.
     * onEditModeChanged calls it both when entering and when leaving select mode.
     */
    private void resetHeader() {
        selectCountText.setText(activity.getString(StringRes.selected_count, 0));
        selectAllButton.setSelected(false);
        bottomBar.findViewById(ResourceIds.album_edit).setClickable(true);
        bottomBar.findViewById(ResourceIds.album_edit).setAlpha(1F);
        bottomBar.findViewById(ResourceIds.album_rename).setClickable(true);
        bottomBar.findViewById(ResourceIds.album_rename).setAlpha(1F);
    }

    private void enterSelectMode() {
        selector.setSelectMode(true);
        adapter.refresh();
    }

    /**
     * Enters select mode if needed, then selects or clears, and redraws. For example, with 12
     * adapter items of which 2 have special ids, 10 are passed to selectAll.
     */
    public void toggleSelectAll(boolean select) {
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }

        if (!select) {
            selector.clearSelection();
        } else {
            // Fixed entries are dropped so that a full select-all count equals countRealItems,
            // which lights the select-all button. The copy keeps the removal off the adapter's own
            // list.
            List<GroupEntity> allItems = new ArrayList<>(adapter.getItems());
            for (Iterator<GroupEntity> iterator = allItems.iterator(); iterator.hasNext(); ) {
                GroupEntity current = iterator.next();
                if (adapter.isSpecialId(current.getId())) {
                    iterator.remove();
                }
            }
            selector.selectAll(allItems);
        }
        adapter.refresh();
    }

    /**
     * Handles page-level menu items; unknown ids go to onMenuItemClick for selection actions.
     * Select and slideshow fall through to the no-items toast when there is nothing to show.
     * Slideshow plays the images of the selected groups if any are selected. Otherwise it plays
     * all images of the page type, reversed when reverseSort is set.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        if (item.getId() == StringRes.select) {
            if (!adapter.getItems().isEmpty()) {
                enterSelectMode();
                return;
            }
        } else if (item.getId() == StringRes.sort_by) {
            new SortDialog(activity, 1).show();
            return;
        } else if (item.getId() == StringRes.slideshow) {
            List selectedEntities = selector.getSelected();
            List entities;
            if (!selectedEntities.isEmpty()) {
                entities = DataManager.getInstance().getImages(selectedEntities, pageType);
                ((BasePreviewActivity) activity).openPreview(entities, null);
                return;
            }
            entities = DataManager.getInstance().getAllImages(pageType);
            if (entities.size() != 0) {
                if (AppConfig2.reverseSort) {
                    Collections.reverse(entities);
                }
                ((BasePreviewActivity) activity).openPreview(entities, null);
                return;
            }
        } else if (item.getId() == StringRes.columns) {
            new SelectionDialog(activity, 0).show();
            return;
        } else if (item.getId() == StringRes.view_mode) {
            // isChecked reads the album-view flag for the private or normal page type.
            // onCheckedChanged sets that flag to true and asks MainActivity to switch the matching
            // view.
            new SortOptionsDialog(activity, 2, new SortOptionsDialog.SortOptionsListener() {
                @Override
                public boolean isChecked() {
                    return pageType == AppConfig2.TYPE_PRIVATE ? AppConfig.getInstance().isPrivateAlbumView() : AppConfig.getInstance().isAlbumView();
                }

                @Override
                public void onCheckedChanged(boolean changedSortType) {
                    if (pageType == AppConfig2.TYPE_PRIVATE) {
                        AppConfig.getInstance().setPrivateAlbumView(true);
                        ((MainActivity) activity).switchPrivateView();
                    } else {
                        AppConfig.getInstance().setAlbumView(true);
                        ((MainActivity) activity).switchMainView();
                    }
                }
            }).show();
            return;
        } else {
            onMenuItemClick(item, view);
            return;
        }
        ToastUtils.show(activity, StringRes.no_items);
    }

    /**
     * Edit works only for one selection or none. Rename is also blocked for a single system group.
     * Traced: 0 → both enabled; 1 ordinary group → both enabled; 1 system group → edit enabled,
     * rename dimmed to 0.3; 3 → both dimmed. Select-all lights when the count equals
     * countRealItems.
     */
    @Override
    public void onSelectionCountChanged(int selectedCount) {
        selectCountText.setText(activity.getString(StringRes.selected_count, selectedCount));
        selectAllButton.setSelected(selectedCount == adapter.countRealItems());
        if (selectedCount > 1) {
            bottomBar.findViewById(ResourceIds.album_edit).setClickable(false);
            bottomBar.findViewById(ResourceIds.album_edit).setAlpha(0.3F);
        } else {
            bottomBar.findViewById(ResourceIds.album_edit).setClickable(true);
            bottomBar.findViewById(ResourceIds.album_edit).setAlpha(1F);
            if (selectedCount != 1 || !EntityCheckUtils.isSystemGroup(selector.getSelected().get(0))) {
                bottomBar.findViewById(ResourceIds.album_rename).setClickable(true);
                bottomBar.findViewById(ResourceIds.album_rename).setAlpha(1F);
                return;
            }
        }
        bottomBar.findViewById(ResourceIds.album_rename).setClickable(false);
        bottomBar.findViewById(ResourceIds.album_rename).setAlpha(0.3F);
    }

    @Override
    public void onViewAttached(ViewGroup viewGroup) {
        // Registration lasts only while the view is attached; onViewDetached unregisters.
        EventBus.getInstance().register(this);
        super.onViewAttached(viewGroup);
    }

    /**
     * Locks pull-to-refresh while selecting and tells MainActivity the mode. The header is reset
     * to zero because the count starts over on each mode change.
     */
    @Override
    public void onEditModeChanged(boolean isSelected) {
        refreshLayout.setLocked(isSelected);
        ((MainActivity) activity).setSelectMode(isSelected);
        resetHeader();
        adapter.refresh();
    }

    /**
     * The order of the list is the menu order. Cover and details are disabled unless exactly one
     * group is selected. The label reads unhide only when every selected group is hidden.
     * Add-to-home appears only for a single selection when PermissionUtils grants permission.
     */
    @Override
    public List buildMenuItems() {
        List<GroupEntity> selectedItems = selector.getSelected();
        List<MenuItem2> menuItem2s = new ArrayList<>();
        MenuItem2 coverItem = MenuItem2.createSubMenu(StringRes.album_cover);
        MenuItem2 viewDetail = MenuItem2.create(StringRes.details);
        if (selectedItems.size() != 1) {
            coverItem.setEnabled(false);
            viewDetail.setEnabled(false);
        }
        menuItem2s.add(MenuItem2.create(EntityCheckUtils.isAllHidden(selectedItems) ? StringRes.unhide : StringRes.hide));
        menuItem2s.add(MenuItem2.create(StringRes.copy_to_album));
        menuItem2s.add(MenuItem2.create(StringRes.move_to_album));
        if (selectedItems.size() == 1 && PermissionUtils.hasPermission(activity)) {
            menuItem2s.add(MenuItem2.create(StringRes.add_to_home));
        }
        menuItem2s.add(MenuItem2.create(StringRes.share));
        menuItem2s.add(coverItem);
        menuItem2s.add(viewDetail);
        menuItem2s.add(MenuItem2.create(StringRes.slideshow));
        return menuItem2s;
    }

    @Override
    public List getExtraItems() {
        return MenuItemsHelper.getDefaultItems();
    }

    /**
     * Remove-ads is listed only while AppConfig2.adsRemoved is false.
     */
    @Override
    public List getMoreMenuItems() {
        List<MenuItem2> moreItems = new ArrayList<>();
        moreItems.add(MenuItem2.create(StringRes.search));
        moreItems.add(MenuItem2.create(StringRes.create_album));
        moreItems.add(MenuItem2.create(StringRes.select));
        moreItems.add(MenuItem2.createSubMenu(StringRes.columns));
        moreItems.add(MenuItem2.createSubMenu(StringRes.view_mode));
        moreItems.add(MenuItem2.createSubMenu(StringRes.sort_by));
        moreItems.add(MenuItem2.create(StringRes.collage));
        moreItems.add(MenuItem2.create(StringRes.recycle_bin));
        moreItems.add(MenuItem2.create(StringRes.slideshow));
        moreItems.add(MenuItem2.create(StringRes.hidden_albums));
        if (!AppConfig2.adsRemoved) {
            moreItems.add(MenuItem2.create(StringRes.remove_ads));
        }
        moreItems.add(MenuItem2.create(StringRes.settings));
        return moreItems;
    }

    @Override
    protected Object loadData() {
        return EntityCheckUtils.loadGroups(activity, pageType);
    }

    /**
     * The adapter gets the trash count along with the groups. The scroll offset is a fifth of the
     * shorter screen side. For example, a 1080×2340 screen gives min 1080 and an offset of 216 px
     * below the top.
     */
    @Override
    protected void onDataLoaded(Object data) {
        List<GroupEntity> entities = (List<GroupEntity>) data;
        adapter.setData(entities, DataManager.getInstance().getTrashCount());
        if (scrollGroup != null) {
            int position = entities.indexOf(scrollGroup);
            // -1, when the group is absent, causes no scroll. scrollGroup is cleared only after a
            // scroll happens, so otherwise it stays pending for the next load.
            if (position >= 0 && position < entities.size()) {
                int screenSize = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
                if (gridLayoutManager != null) {
                    gridLayoutManager.scrollToPositionWithOffset(position, (screenSize / 5));
                }
                scrollGroup = null;
            }
        }
        // The empty view is attached once data exists, and the refresh spinner is stopped after
        // each load.
        recyclerView.setEmptyView(placeholderView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * ClickGuard drops rapid repeat taps. Select-all passes the inverse of the button's current
     * selected state, so each tap toggles it.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.select_exit) {
            if (selector.isSelectMode()) {
                selector.setSelectMode(false);
                adapter.refresh();
            }
        } else if (id == ResourceIds.select_all) {
            toggleSelectAll(!view.isSelected());
        } else {
            onBottomBarClick(view);
        }
    }

    @Override
    public void onViewDetached() {
        EventBus.getInstance().unregister(this);
        super.onViewDetached();
    }

    /**
     * Returns true when it consumed back by leaving select mode. Otherwise it returns false so the
     * caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (selector.isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    /**
     * The new span count is read from AppConfig2.albumColumns, then the adapter redraws its check
     * state.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppConfig2.albumColumns);
            adapter.refreshCheckState();
        }
    }

    /**
     * Data, cover and sort-type events all run a full reload through reloadData.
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

    /**
     * An SD logo change only redraws the adapter's check state; no data is reloaded.
     */
    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (adapter != null) {
            adapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        reloadData();
    }

    /**
     * Null-safe, so it can be asked before the helper exists.
     */
    @Override
    public boolean isSelecting() {
        return selector != null && selector.isSelectMode();
    }

    @Override
    public void exitSelectMode() {
        selector.setSelectMode(false);
        adapter.refresh();
    }

}

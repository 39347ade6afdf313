/*
 * Shows the gallery's album groups as a grid and handles selecting, previewing and acting on them.
 * On construction the page builds its header, grid and bottom bar, then wires a GroupDataHelper
 * that holds the selection state. The adapter reads that state, and the helper reports changes
 * back through onSelectionCountChange and onRefreshChanged. Data arrives through buildData, whose
 * PageData result is handed to applyData to fill the adapter. Bus events trigger a reload or a
 * redraw, but only between onAttachView and onDetachView. Clicks and menu picks end up in
 * onActionClick or onMenuItemAction, which act on the selected groups and usually leave selection
 * mode.
 */
package app.gallery.page;

import adapter.AlbumAdapter2;
import app.dialog.SelectionDialog;
import app.dialog.SortDialog;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.SelectionManager;
import utils.DensityUtils;
import utils.ScreenUtils;
import utils.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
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
import compat.PermissionUtils;
import data.DataManager;
import event.ColumnsChangeEvent;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;
import manager.GroupManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import menu.AlbumMenuDialog;
import menu.MenuItem2;
import menu.MenuItemsHelper;
import menu.MoveMenuDialog;
import common.AlbumManager;
import common.AppConfig2;
import common.ClickGuard;
import operation.AlbumOperator;
import bus.Subscribe;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;
import ui.BaseDialog;

/**
 * Grid page for album groups that also serves as the listener of its own GroupDataHelper, so
 * selection changes update the header and bottom bar.
 */
public class AlbumPage extends BasePage implements GroupDataHelper.Listener {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AlbumAdapter2 adapter;
    private GroupDataHelper selector;
    private View emptyView;
    private LottieAnimationView loadingAnimation;

    /**
     * createViews must run before setupRecycler, because setupRecycler uses loadingAnimation and
     * recyclerView, which are only assigned in createViews.
     */
    public AlbumPage(BaseGalleryActivity activity) {
        super(activity);
        createViews();
        setupRecycler();
    }

    /**
     * Starts the loading animation, which applyData stops later. It also builds the grid and ties
     * the adapter and the drag helper to one shared selector. The span count comes from
     * AppConfig2.columnCount here and is updated later by onColumnsChange. The page registers as a
     * selector listener only at the end, after the adapter and touch helper are attached.
     */
    private void setupRecycler() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        selector = new GroupDataHelper();
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dip2px(activity, 8.0F)));
        layoutManager = new GridLayoutManager(activity, AppConfig2.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter2(activity, selector);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The predicate rejects positions the adapter reports as fixed, so those cells cannot be
        // drag-selected.
        DragSelectHelper dragSelectHelper = new DragSelectHelper(position -> isItemSelectable(position));
        dragSelectHelper.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragSelectHelper);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.attachViews(recyclerView, touchHelper);
        selector.addListener(this);
    }

    /**
     * Inflates the header, content and bottom bar as three separate views with no parent. The
     * select-all, back and four bottom buttons all send their clicks to this page's onClick.
     */
    private void createViews() {
        headerView = activity.getLayoutInflater().inflate(LayoutRes.headerLayout, null);
        selectAllView = headerView.findViewById(ResourceIds.selectAllButton);
        titleView = headerView.findViewById(ResourceIds.titleText);
        backView = headerView.findViewById(ResourceIds.backButton);
        selectAllView.setOnClickListener(this);
        backView.setOnClickListener(this);
        contentView = activity.getLayoutInflater().inflate(LayoutRes.pageLayout, null);
        refreshLayout = contentView.findViewById(ResourceIds.refreshLayout);
        loadingAnimation = contentView.findViewById(ResourceIds.loadingView);
        recyclerView = contentView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setRecyclerView(recyclerView);
        emptyView = contentView.findViewById(ResourceIds.emptyView);
        bottomView = activity.getLayoutInflater().inflate(LayoutRes.bottomLayout, null);
        bottomView.findViewById(ResourceIds.deleteButton).setOnClickListener(this);
        bottomView.findViewById(ResourceIds.removeButton).setOnClickListener(this);
        bottomView.findViewById(ResourceIds.detailButton).setOnClickListener(this);
        bottomView.findViewById(ResourceIds.moreButton).setOnClickListener(this);
    }

    /**
     * count is the size of GroupManager's full group list, while groups is the list built for the
     * current sort type. Both are passed on, because the adapter receives them as separate values.
     */
    @Override
    protected Object buildData() {
        PageData data = new PageData();
        data.count = GroupManager.getInstance().getGroups().size();
        data.groups = EntityCheckUtils.getGroupList(activity, AppConfig2.sortType);
        return data;
    }

    /**
     * Expects the PageData produced by buildData.
     */
    @Override
    protected void applyData(Object data) {
        PageData pageData = (PageData) data;
        adapter.setData(pageData.groups, pageData.count);
        // Scroll to the pending target album, if any
        if (scrollTarget != null) {
            // indexOf gives -1 when the target is absent, so the target is cleared only after a
            // real scroll and otherwise stays pending for the next load.
            int position = pageData.groups.indexOf(scrollTarget);
            if (position >= 0 && position < pageData.groups.size()) {
                // The offset is a fifth of the shorter screen side. On a 1080 by 2340 screen that
                // is 1080 / 5 = 216 px, so the target album lands 216 px below the top edge.
                int size = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, size / 5);
                }
                scrollTarget = null;
            }
        }
        // With no groups and alwaysShow off, the loading animation keeps playing and the empty
        // view is not attached, so an empty first result does not show the empty state.
        if (AppConfig2.alwaysShow || !pageData.groups.isEmpty()) {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Rapid repeat clicks are dropped by ClickGuard before any id is checked.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;
        int id = v.getId();
        // Back only does something while selecting, and then it leaves selection mode.
        if (id == ResourceIds.backButton) {
            if (selector.isSelecting()) {
                finishSelection();
            }
        } else if (id == ResourceIds.selectAllButton) {
            // The view's current selected state decides the toggle. A selected button passes
            // false, which clears the selection, and an unselected one passes true, which selects
            // all.
            selectAll(!v.isSelected());
        } else if (id == ResourceIds.selectModeButton) {
            if (adapter.getItems().isEmpty()) {
                ToastUtils.show(activity, StringRes.noData);
                return;
            }
            openSelectionMenu();
        } else {
            // Every other id, meaning the bottom-bar buttons, is handled as an action on the
            // current selection.
            onActionClick(v);
        }
    }

    /**
     * Applies the new column count to the existing layout manager and asks the adapter to redraw
     * its items.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig2.columnCount);
            adapter.refreshCheckState();
        }
    }

    /**
     * The cover, sort and data events each reload the page through refreshData.
     */
    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        refreshData();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (adapter != null) {
            adapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        refreshData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        refreshData();
    }

    /**
     * Turns selecting off in the shared selector and redraws the grid so the selection marks
     * disappear.
     */
    @Override
    public void exitSelectMode() {
        selector.setSelecting(false);
        adapter.refresh();
    }

    @Override
    public boolean isSelecting() {
        return selector != null && selector.isSelecting();
    }

    /**
     * While selecting, the first back press only leaves selection mode and reports that it was
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        if (selector.isSelecting()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    /**
     * Stops bus delivery before the parent detaches, so events reach this page only while it is
     * attached.
     */
    @Override
    public void onDetachView(ViewGroup container) {
        EventBus.getDefault().unregister(this);
        super.onDetachView(container);
    }

    /**
     * Registers on the bus before the parent attach runs, so events posted from then on are
     * delivered.
     */
    @Override
    public void onAttachView() {
        EventBus.getDefault().register(this);
        super.onAttachView();
    }

    /**
     * Casts the host to MainActivity, so this callback needs that activity as host. The toolbar is
     * reset to a zero count and an enabled detail button before the grid is redrawn.
     */
    @Override
    public void onRefreshChanged(boolean isRefresh) {
        refreshLayout.setRefreshState(isRefresh);
        ((MainActivity) activity).setToolbarMode(isRefresh);
        resetToolbar();
        adapter.refresh();
    }

    @Override
    public void onSelectionCountChange(int selectionCount) {
        // Select-all shows as selected when the count equals the adapter's real item count. For
        // example, 5 selected out of 5 real items marks it selected.
        titleView.setText(activity.getString(StringRes.selectedCount, selectionCount));
        selectAllView.setSelected(selectionCount == adapter.countRealItems());
        // Detail is dimmed to 0.3 and made unclickable for two or more groups, or for one locked
        // group. One unlocked group or none leaves it enabled.
        if (selectionCount > 1 || (selectionCount == 1 && EntityCheckUtils.isLocked(selector.getSelectedGroups().get(0)))) {
            bottomView.findViewById(ResourceIds.detailButton).setClickable(false);
            bottomView.findViewById(ResourceIds.detailButton).setAlpha(0.3F);
        } else {
            bottomView.findViewById(ResourceIds.detailButton).setClickable(true);
            bottomView.findViewById(ResourceIds.detailButton).setAlpha(1.0F);
        }

    }

    @Override
    public List<MenuItem2> getExtraItems() {
        return MenuItemsHelper.create();
    }

    /**
     * Move and detail are always added but hidden unless exactly one group is selected. The
     * favorite entry becomes unfavorite only when every selected group is a favorite. Shortcut
     * appears only for a single group when PermissionUtils grants permission.
     */
    @Override
    public List<MenuItem2> getSelectionMenuItems() {
        List<GroupEntity> groups = selector.getSelectedGroups();
        List<MenuItem2> items = new ArrayList<>();
        MenuItem2 move = MenuItem2.ofHidable(StringRes.moveTo);
        MenuItem2 detail = MenuItem2.of(StringRes.detail);
        if (groups.size() != 1) {
            move.setVisible(false);
            detail.setVisible(false);
        }
        items.add(MenuItem2.of(EntityCheckUtils.isAllFavorite(groups) ? StringRes.unfavorite : StringRes.favorite));
        items.add(MenuItem2.of(StringRes.moveToAlbum));
        items.add(MenuItem2.of(StringRes.copyToAlbum));
        if (groups.size() == 1 && PermissionUtils.hasPermission(activity)) {
            items.add(MenuItem2.of(StringRes.shortcut));
        }
        items.add(MenuItem2.of(StringRes.share));
        items.add(move);
        items.add(detail);
        items.add(MenuItem2.of(StringRes.preview));
        return items;
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.of(StringRes.addAlbum));
        items.add(MenuItem2.of(StringRes.rename));
        items.add(MenuItem2.of(StringRes.selectAll));
        items.add(MenuItem2.of(StringRes.deleteAlbum));
        items.add(MenuItem2.ofHidable(StringRes.select));
        items.add(MenuItem2.ofHidable(StringRes.sort));
        items.add(MenuItem2.of(StringRes.setCover));
        items.add(MenuItem2.of(StringRes.preview));
        items.add(MenuItem2.of(StringRes.sortAlbums));
        items.add(MenuItem2.of(StringRes.hideAlbum));
        // Lock album is offered only when AppConfig2.showLockAlbum is off.
        if (!AppConfig2.showLockAlbum) {
            items.add(MenuItem2.of(StringRes.lockAlbum));
        }
        items.add(MenuItem2.of(StringRes.removeAlbum));
        return items;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View anchor) {
        // This entry only turns selection mode on and selects nothing. With an empty grid it shows
        // a no-data toast instead.
        if (item.getId() == StringRes.selectAll) {
            if (!adapter.getItems().isEmpty()) {
                enterSelectMode();
            } else {
                ToastUtils.show(activity, StringRes.noData);
            }
        } else if (item.getId() == StringRes.sort) {
            BaseDialog dialog = new SortDialog(activity, 0);
            dialog.show();
        } else if (item.getId() == StringRes.select) {
            BaseDialog dialog = new SelectionDialog(activity, 0);
            dialog.show();
        } else if (item.getId() == StringRes.preview) {
            List images;
            List<GroupEntity> selectedGroups = selector.getSelectedGroups();
            if (!selectedGroups.isEmpty()) {
                images = DataManager.getInstance().getImagesOfGroups(selectedGroups);
                ((BasePreviewActivity) activity).openPreview(images, null);
            } else {
                List allImages = DataManager.getInstance().getAllImages();
                if (allImages.size() != 0) {
                    if (AppConfig2.reverseOrder) {
                        Collections.reverse(allImages);
                    }
                    images = allImages;
                    ((BasePreviewActivity) activity).openPreview(images, null);
                }
                else{
                    ToastUtils.show(activity, StringRes.noData);
                }
            }
        } else {
            onMenuItemAction(item, anchor);
        }
    }

    /**
     * Works on a new list of the selected groups. Branches that open another screen or dialog
     * return early and keep selection mode. A favorite change that fails also returns early. Id 0,
     * id 1 and a successful favorite change fall through to exitSelectMode, and unknown ids return
     * with nothing changed. The get(0) branches need at least one selected group, or they throw
     * IndexOutOfBoundsException.
     */
    private void onMenuItemAction(MenuItem2 item, View anchor) {
        List<GroupEntity> items = new ArrayList<>(selector.getSelectedGroups());
        if (item.getId() == StringRes.favorite) {
            if (!AlbumManager.setFavorite(items, true)) {
                return;
            }
        } else if (item.getId() == StringRes.unfavorite) {
            if (!AlbumManager.setFavorite(items, false)) {
                return;
            }
        } else if (item.getId() == StringRes.moveToAlbum) {
            List images = DataManager.getInstance().getImagesOfGroups(items);
            MoveToAlbumActivity.start(activity, images, true);
            return;
        } else if (item.getId() == StringRes.copyToAlbum) {
            List images = DataManager.getInstance().getImagesOfGroups(items);
            MoveToAlbumActivity.start(activity, images, false);
            return;
        } else if (item.getId() == StringRes.shortcut) {
            // Gives the first selected group to AlbumOperator.setCover and marks the main activity
            // for refresh, keeping selection mode.
            AlbumOperator.setCover(activity, items.get(0));
            ((MainActivity) activity).markNeedsRefresh();
            return;
        } else if (item.getId() == StringRes.share) {
            List images = DataManager.getInstance().getImagesOfGroups(items);
            // The share screen gets a fresh SelectionManager in which every image of the selected
            // groups is both listed and selected.
            SelectionManager manager = new SelectionManager();
            manager.setItems(images);
            manager.setSelected(images);
            ShareActivity.start(activity, images, manager);
            return;
        } else if (item.getId() == StringRes.moveTo) {
            new MoveMenuDialog(activity, this).show(anchor);
            return;
        } else if (item.getId() == 0) {
            SetCoverActivity.start(activity, items.get(0));
        } else if (item.getId() == 1) {
            DataManager.getInstance().renameGroup(items.get(0), "");
            EventBus.getDefault().post(CoverChangedEvent.create(0));
        } else if (item.getId() == StringRes.detail) {
            DetailAlbumActivity.start(activity, items.get(0), true);
            return;
        } else {
            return;
        }
        exitSelectMode();
    }

    private void finishSelection() {
        exitSelectMode();
    }

    /**
     * Used as the remove callback, so selection mode ends only when the operation reports true.
     */
    private void exitSelectModeIfDone(boolean done) {
        if (done) {
            exitSelectMode();
        }
    }

    /**
     * An empty selection only shows a toast, so every branch below has at least one group and
     * get(0) has an element to return.
     */
    private void onActionClick(View v) {
        List<GroupEntity> items = selector.getSelectedGroups();
        if (items.isEmpty()) {
            ToastUtils.show(activity, StringRes.emptySelection);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.deleteButton) {
            List data = DataManager.getInstance().getImagesOfGroups(items);
            // Deletion waits for the activity's confirmation, and selection mode ends only through
            // the callback.
            activity.confirmDelete(items, data, () -> finishSelection());
        } else if (id == ResourceIds.removeButton) {
            List data = DataManager.getInstance().getImagesOfGroups(items);
            AlbumManager.delete(activity, data, deleted -> exitSelectModeIfDone(deleted));
        } else if (id == ResourceIds.detailButton) {
            openDetail(selector.getSelectedGroups().get(0));
        } else if (id == ResourceIds.moreButton) {
            new AlbumMenuDialog(activity, this).show(v);
        }
    }

    /**
     * Restores the header and bottom bar to their zero-selection state: a zero count, select-all
     * unselected and detail enabled.
     */
    private void resetToolbar() {
        titleView.setText(activity.getString(StringRes.selectedCount, 0));
        selectAllView.setSelected(false);
        bottomView.findViewById(ResourceIds.detailButton).setClickable(true);
        bottomView.findViewById(ResourceIds.detailButton).setAlpha(1.0F);
    }

    private void enterSelectMode() {
        selector.setSelecting(true);
        adapter.refresh();
    }

    /**
     * Turns selecting on if needed. With false it clears the selection. With true it copies the
     * adapter's items, drops those with special ids, and stores the rest as the selection. The
     * grid is redrawn in both cases.
     */
    public void selectAll(boolean selected) {
        if (!selector.isSelecting()) {
            selector.setSelecting(true);
        }
        if (!selected) {
            selector.clearSelection();
        } else {
            List<GroupEntity> items = new ArrayList<>(adapter.getItems());
            // Leave out entries the adapter marks as special
            Iterator<GroupEntity> iterator = items.iterator();
            while (iterator.hasNext()) {
                GroupEntity item = iterator.next();
                if (adapter.isSpecialId(item.getId())) {
                    iterator.remove();
                }
            }
            selector.setSelectedGroups(items);
        }
        adapter.refresh();
    }

    private boolean isItemSelectable(int position) {
        return !adapter.isFixedPosition(position);
    }

    /**
     * Carries the total group count and the sorted group list from buildData to applyData.
     */
    static class PageData {
        int count;
        List<GroupEntity> groups;
    }
}

/*
 * Shows private media that belongs to no named group, grouped by date, in one DateAdapter grid of
 * headers, date groups and images, and stays current through bus events while attached. loadData
 * keeps the images whose group name is null or empty and groups them with groupByDate, with no
 * sort step of its own. It then builds the sections, and onDataLoaded gives sections and groups to
 * the adapter. Apart from that, it mirrors the album page: the same selection queries, span layout
 * and column handling. It additionally reloads on DateViewChangeEvent.
 */
package app.gallery.page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import adapter.DateAdapter;

import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.SelectionManager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragSelectHelper;
import com.prisario.gallery.view.recyclerview.ImageDecoration;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.ColumnsChangeEvent2;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.PrivacySortChangeEvent;
import event.SecuritySetFinishEvent;

import bus.Subscribe;
import data.DataManager;
import manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

import util.AppConfig2;

public class DateMediaPage extends BaseMediaPage {
    /**
     * Must stay without an initializer. setupRecyclerView assigns it during the base constructor,
     * before subclass field initializers would run, and an initializer would reset it to null.
     */
    private DateAdapter adapter;

    public DateMediaPage(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected void setSelectAll(boolean selectAll) {
        adapter.selectAll(selectAll);
    }

    @Override
    protected List getAlbumGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List getSelectedGroups() {
        return adapter.getAllItems();
    }

    @Override
    protected GroupDataHelper getSelectionTracker() {
        return adapter.getGroupSelection();
    }

    @Override
    protected SelectionManager getSelectionModel() {
        return adapter.getSelectionManager();
    }

    @Override
    protected List getSelectedImages() {
        // A new list, so callers can change it without affecting the selection manager's
        // collection.
        return new ArrayList<>(adapter.getSelectionManager().getSelected());
    }

    @Override
    protected List getSelectedImagesAndBuckets() {
        // Selected images come first, then the private images of each selected group. For example,
        // 1 image plus a group of 4 images gives 5 entries.
        List selected = new ArrayList<>(adapter.getSelectionManager().getSelected());
        if (!getSelectionTracker().getSelected().isEmpty()) {
            selected.addAll(DataManager.getInstance().getImages(getSelectionTracker().getSelected(), AppConfig2.TYPE_PRIVATE));
        }
        return selected;
    }

    @Override
    protected void setupRecyclerView() {
        if (adapter == null) {
            adapter = new DateAdapter(activity);
            adapter.attach(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(selectionListener);
            adapter.getGroupSelection().setListener(dataListener);
        }
        // Drag selection treats date group items as section headers through isSectionHeader.
        DragSelectHelper dragSelectHelper = new DragSelectHelper(position -> isSectionHeader(position));
        // Long-press dragging is off; the adapter receives the helper a few lines below.
        dragSelectHelper.setLongPressDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragSelectHelper);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(recyclerView, touchHelper);

        // Both column settings are multiplied so either cell kind divides a row evenly. With
        // imageColumns 3 and albumColumns 2 the grid has 6 spans: a header takes 6, a group cell 3
        // and an image 2.
        gridLayoutManager = new GridLayoutManager(activity, AppConfig2.imageColumns * AppConfig2.albumColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Headers fill the row; albums and images each use their own column count
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeaderItem(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isGroupItem(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig2.albumColumns;
                }
                return gridLayoutManager.getSpanCount() / AppConfig2.imageColumns;
            }
        });
        recyclerView.addItemDecoration(new ImageDecoration(activity, adapter));
    }

    @Override
    public void onViewAttached(ViewGroup container) {
        super.onViewAttached(container);
        // Registered after the base attach and unregistered before the base detach, so the
        // subscribers run only while attached.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void clearSelection() {
        // Called through the base selectionListener when the selection's items change; it rebinds
        // all rows.
        adapter.refreshAll();
    }

    @Override
    public void onViewDetached() {
        EventBus.getInstance().unregister(this);
        super.onViewDetached();
    }

    @Override
    protected void deleteSelected() {
        adapter.startSelection();
    }


    @Override
    protected Object loadData() {
        LoadResult result = new LoadResult();
        result.allImages = GroupManager.getInstance().getImages();
        result.entities = new ArrayList<>();
        // Images with a null or empty group name are kept. allImages still holds every image for
        // preview and share.
        for (ImageEntity image : (List<ImageEntity>) result.allImages) {
            if (TextUtils.isEmpty(image.getGroupName())) {
                result.entities.add(image);
            }
        }
        // The adapter receives these date groups rather than the flat entity list. buildSections
        // takes no argument and depends on EntityCheckUtils' own state.
        result.groups = EntityCheckUtils.groupByDate(result.entities);
        result.sections = EntityCheckUtils.buildSections();
        EntityCheckUtils.lastSections = result.sections;
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only when it ends selection mode.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        LoadResult loadResult = (LoadResult) data;
        images = loadResult.allImages;
        adapter.setData(loadResult.sections, loadResult.groups);
        recyclerView.setEmptyView(headerView);
        // The add view is hidden when there are no sections and no date groups. Otherwise it is
        // shown unless selection mode already hid it.
        if (loadResult.sections.isEmpty() && loadResult.groups.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionManager().isSelectMode()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // No new scan starts while the loading flag from an earlier successful scan is still set.
        loadItemsAsync();
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns 0 before the adapter or list exists. A negative adapter position is returned
        // without scrolling.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.getPosition(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    private boolean isSectionHeader(int position) {
        return adapter.isGroupItem(position);
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Only the span count changes; span sizes come from AppConfig2 on the next layout.
            gridLayoutManager.setSpanCount(AppConfig2.imageColumns * AppConfig2.albumColumns);
        }
    }


    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppConfig2.imageColumns * AppConfig2.albumColumns);
            // This column event also rebinds every item, unlike onAlbumColumnsChange.
            adapter.refreshAll();
        }
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        // A change of date view rebuilds the date groups through a full reload.
        reloadData();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        reloadData();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        if (privacyTipView != null) {
            privacyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitSelectMode() {
        adapter.exitSelection();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }
}

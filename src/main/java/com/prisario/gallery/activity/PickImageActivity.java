/*
 * Lists the images of one group in a grid for picking; the activity is started for a result with
 * request code 5. initViews reads the group from the "group_entity" extra, sets up the refresh
 * layout, grid and adapter, then runs itself on TaskExecutor. run() loads the group's images from
 * DataManager and posts them to updateImages. Bus events reload the list: a DataChangeEvent also
 * re-arms the initial scroll, a CoverChangedEvent reloads without it, and a column change only
 * updates the span count.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.CoverAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import data.DataManager;

import event.ColumnsChangeEvent;
import event.CoverChangedEvent;
import event.DataChangeEvent;

import java.util.List;

import helper.ClickGuard;
import util.AppConfig2;

import executor.TaskExecutor;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;

public class PickImageActivity extends BaseActivity implements Runnable {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CoverAdapter adapter;
    private View emptyView;
    private GroupEntity group;
    /**
     * True until the first scroll after a load; a DataChangeEvent sets it again so the next load
     * scrolls back.
     */
    private boolean scrollPending = true;

    /**
     * Scrolls to the last item when AppConfig2.reverseSort is set and to the first otherwise; 40
     * items with reverse sort give position 39. The empty view is attached only after this first
     * scroll.
     */
    private void scrollToInitialPosition() {
        recyclerView.scrollToPosition(AppConfig2.reverseSort ? adapter.getItemCount() - 1 : 0);
        scrollPending = false;
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void run() {
        // Runs on the TaskExecutor thread; the list is handed to the UI thread before any view is
        // touched.
        List imageEntities = DataManager.getInstance().getGroupImages(group);
        runOnUiThread(() -> onImagesLoaded(imageEntities));
    }

    private void onImagesLoaded(List list) {
        updateImages(list);
    }

    private void updateImages(List list) {
        // An empty result closes the screen for group id 0 or the location group; any other group
        // keeps it open and shows the empty view.
        if (list.size() == 0 && (group.getId() == 0 || group.getId() == GroupEntity.LOCATION_ID)) {
            finish();
            return;
        }

        adapter.setItems(list);
        if (scrollPending) {
            // Posted so the scroll runs after the adapter's new items reach the view.
            recyclerView.post(() -> scrollToInitialPosition());
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityPickImage;
    }


    /**
     * Request code 5 is the one PickPhotoActivity.onActivityResult checks to forward a picked
     * result.
     */
    public static void startActivity(final BaseActivity context, GroupEntity folderInfo) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra("group_entity", folderInfo);
        context.startActivityForResult(intent, 5);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig2.imageColumns);
        }
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The group extra is required; without it, getBucketName below throws.
        group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout)).setup(this, group.getBucketName());

        this.refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.refreshLayout);
        this.recyclerView = findViewById(ResourceIds.recyclerView);
        this.refreshLayout.attachTarget(this.recyclerView);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        this.recyclerView.setVisibility(View.GONE);

        emptyView = findViewById(ResourceIds.emptyView);
        ClickGuard.bindEmptyView(emptyView, new GroupEntity());

        layoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is created only once, and the item decoration added below is bound to it.
        if (this.adapter == null) {
            adapter = new CoverAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
        }

        this.recyclerView.addItemDecoration(new com.prisario.gallery.view.recyclerview.ImageDecoration(this, adapter));

        // First load; later loads come from the bus handlers.
        TaskExecutor.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        scrollPending = true;
        TaskExecutor.getInstance().execute(this);
    }

}

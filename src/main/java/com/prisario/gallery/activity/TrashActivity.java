/*
 * Shows the recycle bin as a grid and restores or deletes its picked items for good. The trash
 * list comes from DataManager in loadInBackground and reaches the adapter in onDataLoaded;
 * initViews and every CoverChangedEvent trigger the inherited loadData. The selection lives in the
 * adapter's SelectionManager. This activity listens to it to update the count, the select-all
 * state, the title and the bottom menu. Both the selection menu and the two bottom buttons end in
 * onMenuClick, where an item's id is the string resource that names it.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.TrashPhotoAdapter;
import bus.Subscribe;
import common.AlbumManager;
import data.DataManager;
import event.CoverChangedEvent;
import helper.SelectionManager;
import menu.MenuItem2;
import util.AppConfig2;

/**
 * The recycle bin: what was deleted, the last first, with the days each has left. In select mode
 * the picked ones are restored or deleted for good.
 */
public class TrashActivity extends BasePreviewActivity implements SelectionManager.Listener {

    private TrashPhotoAdapter adapter;
    private GalleryRecyclerView recyclerView;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TrashActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_trash;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected boolean supportsSelection() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppConfig2.imageColumns));
        adapter = new TrashPhotoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setupSelectionLayout((SlidingSelectLayout) findViewById(R.id.selectLayout), recyclerView);
        // Set before any selection can change, so the count, title and bottom menu follow every
        // change.
        adapter.getSelectionManager().setListener(this);
        loadData();
    }

    @Override
    protected void initBottomMenu() {
        findViewById(R.id.trashRestore).setOnClickListener(this);
        findViewById(R.id.trashDelete).setOnClickListener(this);
    }

    @Override
    protected Object loadInBackground() {
        return DataManager.getInstance().getTrashImages();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Raw cast: data is the trash list that loadInBackground returned.
        adapter.setItems((List) data);
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
    }

    @Override
    protected List getSelectedData() {
        return new ArrayList(adapter.getSelectionManager().getSelected());
    }

    @Override
    protected void selectAll(boolean select) {
        adapter.setSelectionMode(select);
    }

    @Override
    protected void onExitSelection() {
        adapter.exitSelectionMode();
    }

    @Override
    public List getSelectionItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.menuRestore));
        items.add(MenuItem2.create(R.string.menuDeleteForever));
        return items;
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        List picks = getSelectedData();
        // With nothing picked, the item is left to the base class instead of acting on an empty
        // list.
        if (picks.isEmpty()) {
            super.onMenuClick(item, view);
        } else if (item.getId() == R.string.menuRestore) {
            // Once the call reports back, select mode is left; the same happens after a permanent
            // delete.
            AlbumManager.restoreImages(this, picks, done -> onExitSelection());
        } else if (item.getId() == R.string.menuDeleteForever) {
            AlbumManager.deleteForever(this, picks, done -> onExitSelection());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.trashRestore || view.getId() == R.id.trashDelete) {
            // A bottom button becomes the matching menu item, so both paths share onMenuClick and
            // its empty-selection check.
            onMenuClick(MenuItem2.create(view.getId() == R.id.trashRestore ? R.string.menuRestore : R.string.menuDeleteForever), view);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        selectCountView.setText(getString(R.string.selected_count, selectedCount));
        // Select-all shows as on only when every item is picked; an empty bin (0 == 0) does not
        // count.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == adapter.getItems().size());
    }

    @Override
    public void onEditModeChanged(boolean selectMode) {
        titleSwitcher.setDisplayedChild(selectMode ? 1 : 0);
        // Stops a show or hide still running before the next one starts.
        bottomMenuLayout.clearAnimation();
        if (selectMode) {
            // Made visible first so the show animation can be seen; hiding leaves visibility to
            // the hide animation.
            bottomMenuLayout.setVisibility(View.VISIBLE);
        }
        bottomMenuLayout.startAnimation(selectMode ? showAnimation : hideAnimation);
    }

    /** The picks made in a preview show on return. */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.refreshSelection();
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        // Reloads the whole trash list from DataManager.
        loadData();
    }

    @Override
    public void onBackPressed() {
        // The first back only leaves select mode; a second back closes the screen.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }
}

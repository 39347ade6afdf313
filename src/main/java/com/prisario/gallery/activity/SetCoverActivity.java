/*
 * Lets the user pick a cover image for one album. initViews reads the GroupEntity from the intent,
 * sets up the grid and hands this activity to TaskExecutor. run then loads the group's images off
 * the main thread and posts them back to fill the adapter. setCover stores the chosen image path
 * as the group's cover, posts a CoverChangedEvent and closes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.CoverAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ImageDecoration;

import data.DataManager;

import event.CoverChangedEvent;
import event.EventBus;

import java.util.List;

import util.AppConfig2;

import executor.TaskExecutor;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private GroupEntity groupEntity;
    private GalleryRecyclerView gridView;
    private CoverAdapter coverAdapter;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Read under the same key that start writes.
        this.groupEntity = getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout customToolbarLayout = findViewById(ResourceIds.toolbarLayout);
        customToolbarLayout.setup(this, StringRes.selectCover);
        gridView = findViewById(ResourceIds.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        gridView.setLayoutManager(layoutManager);
        coverAdapter = new CoverAdapter(this);
        gridView.setAdapter(coverAdapter);
        gridView.addItemDecoration(new ImageDecoration(this, coverAdapter));
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activitySetCover;
    }

    public void setCover(ImageEntity el) {
        DataManager.getInstance().setGroupCover(groupEntity, el.getPath());
        EventBus.getInstance().post(CoverChangedEvent.create(0));
        finish();
    }

    @Override
    public void run() {
        List<ImageEntity> list = DataManager.getInstance().getGroupImages(groupEntity);
        runOnUiThread(() -> onImagesLoaded(list));
    }

    private void onImagesLoaded(List<ImageEntity> list) {
        setImageList(list);
    }

    private void setImageList(List<ImageEntity> list) {
        coverAdapter.setItems(list);
        // Posted so the scroll happens after the grid has taken in the new items.
        gridView.post(() -> scrollToCurrent());
    }

    private void scrollToCurrent() {
        // With reverse sort the last item is shown, for example position 29 of 30 images;
        // otherwise position 0.
        gridView.scrollToPosition(AppConfig2.reverseSort ? coverAdapter.getItemCount() - 1 : 0);
    }

    public static void start(BaseActivity baseActivity, GroupEntity el) {
        Intent intent = new Intent(baseActivity, SetCoverActivity.class);
        intent.putExtra("group_entity", el);
        baseActivity.startActivity(intent);
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageAdapter;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ImageDecoration;

import java.util.ArrayList;
import java.util.List;

import common.AlbumManager;
import helper.SelectionManager;
import util.AppConfig2;

/**
 * The pictures about to be shared, all picked at first; the user can drop some, then sends the
 * rest to another app through the system's chooser.
 */
public class ShareActivity extends BaseGalleryActivity implements SelectionManager.Listener {

    /**
     * The pictures handed over by open(): entities are not Parcelable and a list may be long. It
     * is kept after it is read, so the screen still has it when it is made again on a rotation.
     */
    private static List<ImageEntity> pending;

    private List<ImageEntity> images;
    private ImageAdapter adapter;
    private View sendButton;

    /** Opens the screen with the pictures of all that selection has picked, in the order of all. */
    public static void open(Activity activity, List<ImageEntity> all, SelectionManager<ImageEntity> selection) {
        List<ImageEntity> picked = new ArrayList<>(all);
        picked.removeIf(image -> !selection.isSelected(image));
        pending = picked;
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        images = pending;
        // After the process was stopped in the background nothing was handed over.
        if (images == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.share_activities;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        sendButton = findViewById(R.id.share_send);
        sendButton.setOnClickListener(v -> send());
        RecyclerView list = findViewById(R.id.share_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        list.setLayoutManager(layoutManager);
        SelectionManager<ImageEntity> selection = new SelectionManager<>();
        selection.setListener(this);
        adapter = new ImageAdapter(this, selection);
        // Date header rows take the full width of the grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        list.setAdapter(adapter);
        list.addItemDecoration(new ImageDecoration(this, adapter));
        adapter.setItems(images);
        // Puts the grid in select mode with every picture picked; the listener shows the count.
        adapter.selectAll(true);
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        toolbarLayout.setTitle(getString(R.string.selected_count, selectedCount));
        sendButton.setEnabled(selectedCount > 0);
    }

    @Override
    public void onEditModeChanged(boolean selectMode) {
    }

    /** The picked pictures go, typed by what they are. */
    private void send() {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean hasImage = false;
        boolean hasVideo = false;
        for (ImageEntity image : adapter.getSelectionManager().getSelected()) {
            uris.add(AlbumManager.contentUri(image));
            hasImage |= image.isImage();
            hasVideo |= !image.isImage();
        }
        AlbumManager.share(this, uris, hasImage && hasVideo ? "*/*" : hasVideo ? "video/*" : "image/*");
    }
}

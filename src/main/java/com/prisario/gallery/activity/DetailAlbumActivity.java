package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import common.PasswordEncoder;
import data.DataManager;
import executor.TaskExecutor;
import helper.EntityCheckUtils;

/**
 * The details of an album: its name, its folder, how many photos and videos it holds, their
 * total size and the date of the newest.
 */
public class DetailAlbumActivity extends DetailActivity {

    private GroupEntity group;
    private boolean showPath;

    /**
     * showPath: whether the album's folder is shown (when it has one). Every caller asks for it;
     * an album whose folder the user should not see can pass false.
     */
    public static void open(Activity activity, GroupEntity group, boolean showPath) {
        activity.startActivity(new Intent(activity, DetailAlbumActivity.class)
                .putExtra("group_entity", group)
                .putExtra("show_path", showPath));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra("group_entity");
        showPath = getIntent().getBooleanExtra("show_path", true);
        return false;
    }

    /** The album's pictures come from the media store, which is not read on the main thread. */
    @Override
    protected void showDetails() {
        TaskExecutor.getInstance().execute(() -> {
            List<ImageEntity> images = DataManager.getInstance().getGroupImages(group);
            runOnUiThread(() -> showDetails(images));
        });
    }

    private void showDetails(List<ImageEntity> images) {
        int videos = 0;
        long size = 0;
        long newest = 0;
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                videos++;
            }
            size += image.getSize();
            newest = Math.max(newest, image.getDateTaken());
        }
        addRow(R.string.detail_name, group.getBucketName());
        if (showPath && !EntityCheckUtils.isVirtualAlbum(group)) {
            addRow(R.string.detail_folder, group.getAlbumPath());
        }
        addRow(R.string.detail_photos, PasswordEncoder.formatCount(images.size() - videos));
        addRow(R.string.detail_videos, PasswordEncoder.formatCount(videos));
        addRow(R.string.detail_total_size, Formatter.formatFileSize(this, size));
        addRow(R.string.detail_newest, formatDate(newest));
    }
}

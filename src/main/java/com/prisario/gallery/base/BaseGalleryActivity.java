package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.photoeditor.base.BaseActivity;

import java.util.List;

import app.dialog.ConfirmDialog;
import common.AlbumManager;

/** Base of the gallery's screens: their toolbar, and deleting pictures and albums to the recycle bin. */
public abstract class BaseGalleryActivity extends BaseActivity {

    protected CustomToolbarLayout toolbarLayout;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.toolbarLayout);
        if (toolbarLayout != null) {
            toolbarLayout.setup(this, getTitle().toString());
            getSupportActionBar().setDisplayHomeAsUpEnabled(showsBackNavigation());
        }
    }

    /** Turns on the select mode of the list the screen shows. */
    public void enterSelectMode() {
    }

    /** Asks, then moves the pictures to the recycle bin; onDone runs once they are there. */
    public void deleteImages(List<ImageEntity> images, Runnable onDone) {
        new ConfirmDialog(this, getResources().getQuantityString(R.plurals.delete_images_title, images.size(), images.size()),
                getString(R.string.delete), v -> AlbumManager.delete(this, images, done -> onDone.run())).show();
    }

    /** Asks, then moves the albums' pictures to the recycle bin; onDone runs once they are there. */
    public void deleteGroups(List<GroupEntity> groups, List<ImageEntity> images, Runnable onDone) {
        new ConfirmDialog(this, getResources().getQuantityString(R.plurals.delete_albums_title, groups.size(), groups.size(), images.size()),
                getString(R.string.delete), v -> AlbumManager.delete(this, images, done -> onDone.run())).show();
    }
}

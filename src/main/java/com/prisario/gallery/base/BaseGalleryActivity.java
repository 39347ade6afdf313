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
import display.SystemBarUtils;

/** Base of the gallery's screens: their toolbar, and deleting pictures and albums to the recycle bin. */
public abstract class BaseGalleryActivity extends BaseActivity {

    private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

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

    /**
     * Asks, then moves the pictures to the recycle bin, or deletes those of the private area for
     * good; onDone runs once they are gone.
     */
    public void deleteImages(List<ImageEntity> images, Runnable onDone) {
        if (images.get(0).isPrivate()) {
            AlbumManager.deletePrivate(this, images, done -> onDone.run());
            return;
        }
        new ConfirmDialog(this, getResources().getQuantityString(R.plurals.delete_images_title, images.size(), images.size()),
                getString(R.string.delete), v -> AlbumManager.delete(this, images, done -> onDone.run())).show();
    }

    public void deleteImages(List<ImageEntity> images) {
        deleteImages(images, () -> { });
    }

    /** Whether a tip follows a delete: the gallery shows none, so there is nothing to turn off. */
    public void setShowDeleteTip(boolean show) {
    }

    /** Shows the status and navigation bars again after hideSystemBars. */
    public void showSystemBars() {
        SystemBarUtils.setFlags(this, HIDDEN_BARS, false);
    }

    /** Hides the status and navigation bars until the user swipes from an edge. */
    public void hideSystemBars() {
        SystemBarUtils.setFlags(this, HIDDEN_BARS, true);
    }

    /** The navigation bar in color; light: its buttons are dark. */
    public void setNavigationBarColor(int color, boolean light) {
        getWindow().setNavigationBarColor(color);
        SystemBarUtils.setLightNavigationBar(this, light);
    }

    /** Asks, then moves the albums' pictures to the recycle bin; onDone runs once they are there. */
    public void deleteGroups(List<GroupEntity> groups, List<ImageEntity> images, Runnable onDone) {
        new ConfirmDialog(this, getResources().getQuantityString(R.plurals.delete_albums_title, groups.size(), groups.size(), images.size()),
                getString(R.string.delete), v -> AlbumManager.delete(this, images, done -> onDone.run())).show();
    }
}

/*
 * Reads albums and photos from MediaRepository in the background and fills three lists: a
 * four-column photo grid, an album list that the title button shows over it, and a horizontal tray
 * of picks. Every pick goes through onPhotoPicked, which returns at once when one photo is allowed
 * and otherwise adds to the SelectedPhotoList up to the limit. The list reports changes to
 * onCountChanged, which redraws the tray, the grid's pick counts and the counter. loadPhotos runs
 * again on album changes and album taps, and each run drops picks whose photos are gone.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.DragSelectHelper;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.AlbumAdapter;
import app.photoeditor.adapter.PhotoAdapter;
import app.photoeditor.adapter.PhotoSelectAdapter;
import app.photoeditor.adapter.SelectedPhotoList;
import data.MediaRepository;
import executor.TaskExecutor;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import helper.ActivityLauncher;
import util.ToastUtils;

/**
 * The editors' photo picker, opened for a result with PhotoSelectParams: an album's photos (the
 * camera cell first, which takes a new one) and the album list. With one photo allowed, a tap
 * returns it; otherwise the picks gather in a tray (remove, drag to reorder) that Done returns.
 * The result is RESULT_OK with "key_selected_photo": the Photo, or the list of them.
 */
public class PhotoSelectActivity extends BaseActivity implements AlbumChangeListener, View.OnClickListener,
        SelectedPhotoList.OnCountChangeListener {

    private PhotoSelectParams params;
    /**
     * The picks, in order. The grid asks it how many picks share a photo's data.
     */
    private final SelectedPhotoList photoList = new SelectedPhotoList();
    /**
     * All of the device's photos, not only the current album's; the album list and the tray's
     * keepMatching use the whole list.
     */
    private List<Photo> photos = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private Album currentAlbum;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private PhotoSelectAdapter selectAdapter;
    private RecyclerView albumList;
    private TextView albumButton;
    private TextView countText;

    public static void start(Activity activity, int requestCode, PhotoSelectParams params) {
        activity.startActivityForResult(new Intent(activity, PhotoSelectActivity.class).putExtra(PhotoSelectParams.TAG, params), requestCode);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (params == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.toolbarLayout)).setup(this, R.string.select_photos);
        RecyclerView photoGrid = findViewById(R.id.photo_list);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapter(this, new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return photoList.countSameData(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Position 0 is the camera cell, so no photo is picked there.
                if (position == 0) {
                    openCamera();
                } else {
                    onPhotoPicked(photo);
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);

        albumList = findViewById(R.id.album_list);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter(this, new AlbumAdapter.AlbumAdapterListener() {
            @Override
            public int getPhotoCount() {
                // The album list's count and first photo come from all photos, not from any one
                // album.
                return photos.size();
            }

            @Override
            public Photo getFirstPhoto() {
                return photos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                albumList.setVisibility(View.GONE);
                // The system gallery entry opens the device's own picker, and its pick comes back
                // in onActivityResult.
                if (album.getBucketId() == Album.SYSTEM_GALLERY_BUCKET_ID) {
                    ActivityLauncher.openGallery(PhotoSelectActivity.this);
                    return;
                }
                // Only the album is kept here; loadPhotos reads it again together with the album
                // list, so album and photos come from one read.
                currentAlbum = album;
                loadPhotos();
            }
        });
        albumList.setAdapter(albumAdapter);
        albumButton = findViewById(R.id.album_title);
        albumButton.setOnClickListener(this);

        // One photo is returned at the first tap: no tray.
        findViewById(R.id.select_tray).setVisibility(params.getMaxPhotoCount() > 1 ? View.VISIBLE : View.GONE);
        RecyclerView selectList = findViewById(R.id.selected_list);
        selectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectAdapter = new PhotoSelectAdapter(this, photoList);
        selectList.setAdapter(selectAdapter);
        // Every tray position can be dragged, and a drop reorders photoList, which is the order
        // Done returns.
        new ItemTouchHelper(new DragSelectHelper(position -> true, photoList::move)).attachToRecyclerView(selectList);
        countText = findViewById(R.id.selected_count);
        findViewById(R.id.select_done).setOnClickListener(this);
        photoList.setListener(this);
        // Shows the counter at 0 of the limit before any pick.
        onCountChanged(0);
        loadPhotos();
    }

    /** Reads the albums and the current album's photos (the first album's at first) in the background. */
    private void loadPhotos() {
        TaskExecutor.getInstance().execute(() -> {
            List<Album> allAlbums = MediaRepository.getInstance().getAlbums();
            List<Photo> allPhotos = MediaRepository.getInstance().getAllPhotos();
            // The current album is kept only if the new read still contains it, by equals.
            // Otherwise the first album is used, or none when there are no albums.
            Album album = currentAlbum != null && allAlbums.contains(currentAlbum) ? currentAlbum : allAlbums.isEmpty() ? null : allAlbums.get(0);
            // The all-photos bucket, or no album at all, reuses the full list instead of querying
            // again.
            List<Photo> albumPhotos = album == null || album.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID
                    ? allPhotos : MediaRepository.getInstance().getAlbumPhotos(album);
            // All fields are set together on the UI thread, so adapters and listeners never see a
            // half-finished read.
            runOnUiThread(() -> {
                albums = allAlbums;
                photos = allPhotos;
                currentAlbum = album;
                albumButton.setText(album == null ? "" : album.getBucketDisplayName());
                albumAdapter.setAlbums(albums);
                photoAdapter.setPhotos(albumPhotos);
                // Photos no longer on the device leave the tray.
                photoList.keepMatching(photos);
            });
        });
    }

    /** The device's picker picked a picture (request 52): it is picked here, if it is one of the photos. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 52 && resultCode == RESULT_OK && data != null) {
            // The picked file's path is looked up among the loaded photos, and a picture outside
            // them is ignored.
            Photo photo = CollageFileUtils.findPhotoByPath(photos, CollageFileUtils.getPath(this, data.getData()));
            if (photo != null) {
                onPhotoPicked(photo);
            }
        }
    }

    /** A photo tapped, or just taken with the camera. */
    @Override
    public void onPhotoPicked(Photo photo) {
        // With one photo allowed, the tap returns a single Photo under the same key, not a list.
        if (params.getMaxPhotoCount() == 1) {
            setResult(RESULT_OK, new Intent().putExtra("key_selected_photo", photo));
            finish();
        } else if (photoList.getPhotos().size() >= params.getMaxPhotoCount()) {
            ToastUtils.show(this, getString(R.string.select_max_photos, params.getMaxPhotoCount()));
        } else {
            photoList.add(photo);
        }
    }

    @Override
    public void onAlbumChanged() {
        loadPhotos();
    }

    @Override
    public void onCountChanged(int total) {
        // The tray and the grid's counts are redrawn whole, whatever changed.
        selectAdapter.notifyDataSetChanged();
        photoAdapter.refreshSelection();
        countText.setText(getString(R.string.picked_count, total, params.getMaxPhotoCount()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.album_title) {
            albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.select_done) {
            // Done returns the picks as a list, which can be empty because the button is always
            // enabled here.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("key_selected_photo", photoList.getPhotos()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the album list first when it is open.
        if (albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.NewFolderDialog;
import common.AlbumManager;
import data.DataManager;
import executor.TaskExecutor;
import helper.AppConfig;
import helper.ImageLoader;
import theme.ThemeManager;
import util.KeyboardUtil;

/**
 * Copies or moves pictures into an album the user picks from the list of albums, or into a new
 * one made with the first entry.
 */
public class MoveToAlbumActivity extends BaseGalleryActivity {

    /**
     * The pictures handed over by open(): entities are not Parcelable and a list may be long. It
     * is kept after it is read, so the screen still has it when it is made again on a rotation.
     */
    static List<ImageEntity> pending;

    List<ImageEntity> images;
    private boolean copy;
    private final FolderAdapter adapter = new FolderAdapter();

    /** copy: the pictures are copied into the album picked; otherwise they are moved there. */
    public static void open(Activity activity, List<ImageEntity> images, boolean copy) {
        pending = new ArrayList<>(images);
        activity.startActivityForResult(new Intent(activity, MoveToAlbumActivity.class).putExtra("copy", copy), copy ? 7 : 8);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        images = pending;
        copy = getIntent().getBooleanExtra("copy", true);
        // After the process was stopped in the background nothing was handed over.
        if (images == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.move_album_activities;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        toolbarLayout.setTitle(getString(copy ? R.string.copy_to_album : R.string.move_to_album));
        RecyclerView list = findViewById(R.id.album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The buckets come from the media store, which is not read on the main thread.
        TaskExecutor.getInstance().execute(() -> {
            List<GroupEntity> albums = loadAlbums();
            runOnUiThread(() -> adapter.setItems(albums));
        });
    }

    /** The albums listed, read off the main thread: the device's. */
    List<GroupEntity> loadAlbums() {
        return DataManager.getInstance().getBuckets(AppConfig.dataTypeAll);
    }

    private void createAlbum() {
        new NewFolderDialog(this, new NewFolderDialog.FolderDialogListener() {
            @Override
            public void onNameInputCreated(EditText editText) {
                KeyboardUtil.showKeyboard(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onCreateFolder(Dialog dialog, String newPath) {
                // The dialog has checked that nothing is at the path; the transfer makes the folder.
                dialog.dismiss();
                transferTo(newPath);
            }
        }).show();
    }

    /**
     * Copies or moves the pictures in the background, then tells how many went and closes with
     * RESULT_OK, so that the screen that opened it ends its selection. A move leaves the pictures
     * already in the album where they are.
     */
    void transferTo(String albumPath) {
        AlbumManager.transferImages(this, images, albumPath, copy, copy ? R.plurals.copied_to_album : R.plurals.moved_to_album, () -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    /** The "New album" entry, then one row per album: its cover, name and number of items. */
    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

        private List<GroupEntity> albums = new ArrayList<>();

        void setItems(List<GroupEntity> albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return albums.size() + 1;
        }

        /** The entry keeps a type of its own, so its row is never one a cover is loading into. */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(getLayoutInflater().inflate(R.layout.item_folder_activities, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (position == 0) {
                holder.coverView.setImageResource(R.drawable.new_album_activities);
                holder.nameView.setText(R.string.move_new_album);
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.album = albums.get(position - 1);
                ImageLoader.loadGroupCover(MoveToAlbumActivity.this, holder.album, holder.coverView);
                holder.nameView.setText(holder.album.getBucketName());
                holder.countView.setText(getResources().getQuantityString(R.plurals.album_item_count, holder.album.getCount(), holder.album.getCount()));
            }
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView coverView;
            final TextView nameView;
            final TextView countView;
            /** Null for the "New album" entry. */
            GroupEntity album;

            Holder(View view) {
                super(view);
                coverView = view.findViewById(R.id.folder_cover);
                nameView = view.findViewById(R.id.folder_name);
                countView = view.findViewById(R.id.folder_count);
                int textColor = ThemeManager.getInstance().getTheme().getTextColor();
                nameView.setTextColor(textColor);
                countView.setTextColor(textColor);
                view.setOnClickListener(v -> {
                    if (album == null) {
                        createAlbum();
                    } else {
                        transferTo(album.getAlbumPath());
                    }
                });
            }
        }
    }
}

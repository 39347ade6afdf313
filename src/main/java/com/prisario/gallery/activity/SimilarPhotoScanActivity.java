/*
 * Scans every device picture off the main thread and lists the groups of alike ones. initViews
 * hands the activity itself to TaskExecutor, so run() does the scan: it takes each picture's
 * fingerprint and files it under the first group whose key fingerprint is close enough, otherwise
 * starting a new group. It then drops groups of one and posts the rest to onScanned on the main
 * thread. onScanned fills the shared groups list that GroupAdapter reads, then passes the
 * flattened pictures to SimilarPhotoManager. The groups list and the adapter are touched only on
 * the main thread.
 */
package com.prisario.gallery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.photoeditor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import data.DataManager;
import executor.TaskExecutor;
import helper.ImageLoader;
import similar.SimilarPhotoManager;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * Scans the device's pictures for those that look alike and lists them, one row per group. A
 * picture's fingerprint is its pixels shrunk to 8 x 8, one bit each, set where brighter than
 * their mean; pictures whose fingerprints differ in few bits are alike. The scan runs off the main
 * thread; what it found is handed to SimilarPhotoManager.
 */
public class SimilarPhotoScanActivity extends BaseActivity implements Runnable {

    /** Bits in which two fingerprints may differ for their pictures to count as alike. */
    private static final int MAX_DISTANCE = 6;
    /**
     * Side of the shrunk square; 8 x 8 gives 64 bits, exactly one long.
     */
    private static final int SIZE = 8;

    /**
     * Empty until onScanned adds the scan's result once; GroupAdapter shows one row per entry.
     */
    private final List<List<ImageEntity>> groups = new ArrayList<>();
    private GalleryRecyclerView recyclerView;
    private GroupAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_similar_photo;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setup(this, R.string.setting_similar_photos);
        ((TextView) findViewById(R.id.empty_view)).setTextColor(ThemeManager.getInstance().getTheme().getTextColor());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);
        // Runs this activity's run() on the executor, so the scan never blocks the main thread.
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        // Parallel lists: fingerprints.get(g) is the fingerprint of the first picture put in
        // found.get(g), and serves as that group's key.
        List<List<ImageEntity>> found = new ArrayList<>();
        List<Long> fingerprints = new ArrayList<>();
        for (ImageEntity image : DataManager.getInstance().getAllImages(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)) {
            Long fingerprint = fingerprint(image.getPath());
            if (fingerprint == null) {
                continue;
            }
            int group = 0;
            // Takes the first group within MAX_DISTANCE of its key, e.g. 6 differing bits join and
            // 7 do not. Only the key is compared, so two members of one group may differ by more
            // than 6, and the order of pictures decides where each lands.
            while (group < found.size() && Long.bitCount(fingerprints.get(group) ^ fingerprint) > MAX_DISTANCE) {
                group++;
            }
            // No group was close enough, so this picture starts a new one keyed by its own
            // fingerprint.
            if (group == found.size()) {
                found.add(new ArrayList<>());
                fingerprints.add(fingerprint);
            }
            found.get(group).add(image);
        }
        // A group of one has nothing alike, so it is not listed.
        found.removeIf(group -> group.size() < 2);
        // Handed to the main thread because groups and the adapter are read there.
        runOnUiThread(() -> onScanned(found));
    }

    private void onScanned(List<List<ImageEntity>> found) {
        groups.addAll(found);
        adapter.notifyDataSetChanged();
        // The empty view is attached only once results are in, after the groups are filled.
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        List<ImageEntity> photos = new ArrayList<>();
        for (List<ImageEntity> group : found) {
            photos.addAll(group);
        }
        // Flattened with group order kept, so alike pictures stay next to each other.
        SimilarPhotoManager.getInstance().setPhotos(photos);
    }

    /** The picture's fingerprint: a bit per pixel of it shrunk to SIZE x SIZE; null when it cannot be read. */
    private static Long fingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds this pass reads only outWidth and outHeight, not the pixels.
        BitmapFactory.decodeFile(path, options);
        // Decoded no larger than needed: a camera's picture in full would take tens of megabytes.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / (SIZE * 4));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The file could not be decoded; run() skips this picture.
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[SIZE * SIZE];
        // Filtered down to 8 x 8; a stride of SIZE packs the rows one after another into pixels.
        Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true).getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        int sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Brightness with weights 299/587/114 scaled by 1000: at most 255000 per pixel, so the
            // sum of 64 stays near 16.3 million, well within an int.
            pixels[i] = Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114;
            sum += pixels[i];
        }
        long fingerprint = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Compares pixel > mean as pixel * 64 > sum, which needs no division; bit i is row i /
            // 8, column i % 8.
            if (pixels[i] * pixels.length > sum) {
                fingerprint |= 1L << i;
            }
        }
        return fingerprint;
    }

    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass, since the row needs no fields of its own.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_similar_group, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewGroup photos = holder.itemView.findViewById(R.id.group_photos);
            // A recycled row still holds the previous group's thumbnails, so they are cleared
            // first.
            photos.removeAllViews();
            // Thumbnails are 96 dp squares with a 4 dp gap after each.
            int size = DensityUtils.dp2px(SimilarPhotoScanActivity.this, 96);
            for (ImageEntity image : groups.get(position)) {
                ImageView view = new ImageView(SimilarPhotoScanActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginEnd(DensityUtils.dp2px(SimilarPhotoScanActivity.this, 4));
                photos.addView(view, params);
                ImageLoader.loadImage(SimilarPhotoScanActivity.this, image, view);
            }
        }
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.PasswordEncoder;
import theme.ThemeManager;
import util.TimeFormatter;

/**
 * The details of the picked pictures: of one, what is known of its file; of several, how many
 * they are and their total size.
 */
public class DetailActivity extends BaseGalleryActivity {

    /**
     * The pictures handed over by open(): entities are not Parcelable and a list may be long. It
     * is kept after it is read, so the screen still has it when it is made again on a rotation.
     */
    private static List<ImageEntity> pending;

    private List<ImageEntity> images;
    private LinearLayout rows;

    public static void open(Activity activity, List<ImageEntity> images) {
        pending = new ArrayList<>(images);
        activity.startActivity(new Intent(activity, DetailActivity.class));
    }

    public static void open(Activity activity, ImageEntity image) {
        open(activity, Collections.singletonList(image));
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
        return R.layout.detail_activities;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        rows = findViewById(R.id.detail_rows);
        showDetails();
    }

    /** Adds the rows of the details; of a private picture, also where it came from. */
    protected void showDetails() {
        if (images.size() == 1) {
            ImageEntity image = images.get(0);
            addRow(R.string.detail_name, new File(image.getPath()).getName());
            addRow(R.string.detail_path, image.getPath());
            if (image.isPrivate()) {
                addRow(R.string.detail_original_path, image.getOriginalPath());
            }
            addRow(R.string.detail_size, Formatter.formatFileSize(this, image.getSize()));
            addRow(R.string.detail_date, formatDate(image.getDateTaken()));
            addRow(R.string.detail_resolution, image.getWidth() + " x " + image.getHeight());
            addRow(R.string.detail_type, image.getMimeType());
            if (!image.isImage()) {
                addRow(R.string.detail_duration, TimeFormatter.formatDuration(image.getDuration()));
            }
        } else {
            long size = 0;
            for (ImageEntity image : images) {
                size += image.getSize();
            }
            addRow(R.string.detail_count, PasswordEncoder.formatCount(images.size()));
            addRow(R.string.detail_total_size, Formatter.formatFileSize(this, size));
        }
    }

    /** A date and time in the user's locale. */
    protected String formatDate(long millis) {
        return DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /** One row: the label above its value, both in the theme's text colour. */
    protected void addRow(int labelRes, String value) {
        View row = getLayoutInflater().inflate(R.layout.item_detail_activities, rows, false);
        TextView labelView = row.findViewById(R.id.detail_label);
        TextView valueView = row.findViewById(R.id.detail_value);
        int textColor = ThemeManager.getInstance().getTheme().getTextColor();
        labelView.setTextColor(textColor);
        valueView.setTextColor(textColor);
        labelView.setText(labelRes);
        valueView.setText(value);
        rows.addView(row);
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

/** The details of a private picture: DetailActivity's, which add where it came from. */
public final class DetailPrivacyActivity {

    private DetailPrivacyActivity() {
    }

    public static void open(Activity activity, ImageEntity image) {
        DetailActivity.open(activity, image);
    }
}

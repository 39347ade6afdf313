package com.prisario.gallery.activity;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

/** The details of a private picture: it comes with the private area; until then it is not opened. */
public final class DetailPrivacyActivity {

    private DetailPrivacyActivity() {
    }

    public static void open(Activity activity, ImageEntity image) {
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;

import java.util.List;

/** Moves private pictures to another private album: it comes with the private area; until then it is not opened. */
public final class MoveToPrivacyAlbumActivity {

    private MoveToPrivacyAlbumActivity() {
    }

    public static void open(Activity activity, List images) {
    }
}

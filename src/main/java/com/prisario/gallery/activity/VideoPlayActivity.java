package com.prisario.gallery.activity;

import android.app.Activity;

/** The video player screen: it comes with the issue "Video playback and subtitles"; until then it is not opened. */
public final class VideoPlayActivity {

    private VideoPlayActivity() {
    }

    public static void open(Activity activity, boolean fromPreview) {
    }
}

package com.prisario.gallery.activity;

import android.app.Activity;

/** The recycle bin screen: it comes with its own issue; until then it is not opened. */
public final class TrashActivity {

    private TrashActivity() {
    }

    public static void open(Activity activity) {
    }
}

package com.prisario.photoeditor.activity;

import android.app.Activity;

/** The shop of frames, backgrounds, stickers and fonts: it comes with its own issue; until then it is not opened. */
public final class ShopActivity {

    private ShopActivity() {
    }

    /** from: the editor opening it; page: the shop's page; the result comes back under requestCode. */
    public static void start(Activity activity, int from, int page, boolean option, int requestCode) {
    }
}

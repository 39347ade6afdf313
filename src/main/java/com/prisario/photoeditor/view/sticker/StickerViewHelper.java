/*
 * Stores up to MAX_RECENT sticker names in private shared preferences as one newline-joined
 * string. Each add reads the list, moves the name to the front and writes it back.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ApplicationHelper;

/** The stickers picked last, the latest first, kept across starts. */
public final class StickerViewHelper {

    private static final int MAX_RECENT = 20;

    private StickerViewHelper() {
    }

    private static SharedPreferences prefs() {
        return ApplicationHelper.getInstance().getApplication().getSharedPreferences("stickers", 0);
    }

    public static List<String> getRecentStickers() {
        String saved = prefs().getString("recent", "");
        // An empty string gives an empty list; the ArrayList copy can grow and shrink, unlike
        // Arrays.asList.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    public static void addRecentSticker(String sticker) {
        List<String> recent = getRecentStickers();
        recent.remove(sticker);
        recent.add(0, sticker);
        // Removing first keeps a repeat from appearing twice; 21 names are cut to 20 by dropping
        // the oldest.
        prefs().edit().putString("recent", TextUtils.join("\n", recent.subList(0, Math.min(MAX_RECENT, recent.size())))).apply();
    }
}

/*
 * Reads the freestyle layouts from a JSON asset with Gson once, into one shared instance, and
 * picks out those for a given number of photos. get loads them on its first call, under the class
 * lock, and every later call returns the same object.
 */
package com.prisario.photoeditor.view.freestyle.layout;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import util.ApplicationHelper;

/** The freestyle layouts of the asset freestyle/layouts.json, for 1 to 9 photos. */
public final class FreestyleLayoutHelper {

    private static FreestyleLayoutHelper instance;

    private final FreestyleLayout[] layouts;

    private FreestyleLayoutHelper(FreestyleLayout[] layouts) {
        this.layouts = layouts;
    }

    public static synchronized FreestyleLayoutHelper get() {
        if (instance == null) {
            try (Reader reader = new InputStreamReader(ApplicationHelper.getInstance().getApplication().getAssets()
                    .open("freestyle/layouts.json"), StandardCharsets.UTF_8)) {
                instance = new FreestyleLayoutHelper(new Gson().fromJson(reader, FreestyleLayout[].class));
            } catch (IOException e) {
                throw new IllegalStateException("the layouts are an asset of the app", e);
            }
        }
        return instance;
    }

    /** The layouts for amount photos. */
    public List<FreestyleLayout> getLayouts(int amount) {
        List<FreestyleLayout> list = new ArrayList<>();
        for (FreestyleLayout layout : layouts) {
            if (layout.getAmount() == amount) {
                list.add(layout);
            }
        }
        return list;
    }

    /** The first layout for amount photos: at least 1, at most 9. */
    public FreestyleLayout getDefaultLayout(int amount) {
        // The amount is clamped to 1..9 before the lookup, so 0 asks for the layouts of one photo
        // and 12 for those of nine. When the asset has no layout for that number, get(0) throws.
        return getLayouts(Math.max(1, Math.min(9, amount))).get(0);
    }
}

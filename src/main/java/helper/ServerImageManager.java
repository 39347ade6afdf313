/*
 * Reads the asset list once, in the constructor, and keeps it for the whole process. getInstance
 * builds the single instance on its first call, synchronized so concurrent first calls build only
 * one.
 */
package helper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.ServerImage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The backgrounds on the resource server that the cutout offers, from the asset cutout_backgrounds.json. */
public final class ServerImageManager {

    private static ServerImageManager instance;

    private final List<ServerImage> images = new ArrayList<>();

    private ServerImageManager(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("cutout_backgrounds.json"), StandardCharsets.UTF_8)) {
            images.addAll(Arrays.asList(new Gson().fromJson(reader, ServerImage[].class)));
        } catch (IOException e) {
            // No list: the cutout offers photos alone.
        }
    }

    public static synchronized ServerImageManager getInstance(Activity activity) {
        if (instance == null) {
            // Uses the application context, so the kept instance holds no activity.
            instance = new ServerImageManager(activity.getApplicationContext());
        }
        return instance;
    }

    public List<ServerImage> getImages() {
        // Returns the kept list itself, not a copy, so every caller sees the same entries.
        return images;
    }
}

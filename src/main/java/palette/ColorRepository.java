/*
 * Builds the text tool's two colour lists from the app's resources once per process and hands the
 * same lists to every caller.
 */
package palette;

import android.content.Context;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/** The text tool's colours: the plain ones of fonts_color, the gradients of gradient_colors (in pairs). */
public final class ColorRepository {

    private static ColorRepository instance;

    private final List<ColorItem> colors = new ArrayList<>();
    private final List<ColorItem> gradients = new ArrayList<>();

    private ColorRepository(Context context) {
        // Each plain colour becomes an item whose two colours are equal.
        for (int color : context.getResources().getIntArray(R.array.fonts_color)) {
            colors.add(new ColorItem(color, color));
        }
        int[] pairs = context.getResources().getIntArray(R.array.gradient_colors);
        // Entries are read two at a time, so an odd last entry has no partner and is dropped; five
        // entries give two gradients.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            gradients.add(new ColorItem(pairs[i], pairs[i + 1]));
        }
    }

    /**
     * Synchronized so two first calls cannot build two instances; only the application context is
     * passed on.
     */
    public static synchronized ColorRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ColorRepository(context.getApplicationContext());
        }
        return instance;
    }

    public List<ColorItem> getColors(ColorType type) {
        // Any type other than COLOR gets the gradients. The lists are returned as they are, so a
        // change by one caller is seen by all.
        return type == ColorType.COLOR ? colors : gradients;
    }
}

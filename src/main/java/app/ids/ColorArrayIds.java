package app.ids;

import com.prisario.gallery.R;

/** The colour arrays the editors read. */
public abstract class ColorArrayIds {
    public static int background_colors = R.array.background_colors;
    public static int colorValues = R.array.colorValues;
    public static int doodle_colors = R.array.doodle_colors;
}

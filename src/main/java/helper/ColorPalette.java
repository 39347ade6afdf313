package helper;

import android.content.Context;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjust.AdjustFilterItem;
import adjust.ColorFilterItem;
import adjust.FilterCurveItem;
import filter.FilterItem;
import glitch.GlitchFilterItem;
import texture.AdjustableFilterItem;

/**
 * The editors' fixed choices: canvas ratios, the adjust page's settings, the glitches, the
 * collage's background textures, the doodle pens' icons and the mosaic's brushes.
 */
public final class ColorPalette {

    /** The background textures, pictures repeated over the canvas. */
    public static final int[] TEXTURE_RES = {R.drawable.texture_dots, R.drawable.texture_rings, R.drawable.texture_squares};

    private ColorPalette() {
    }

    /** The canvas ratios: free (no size) first; the sixth, at position 5, is 1:1. */
    public static List<RatioEntity> getRatios(Context context) {
        int[][] sizes = {{0, 0}, {3, 4}, {4, 3}, {9, 16}, {16, 9}, {1, 1}, {2, 3}, {3, 2}};
        List<RatioEntity> ratios = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            String name = i == 0 ? context.getString(R.string.ratio_free) : sizes[i][0] + ":" + sizes[i][1];
            ratios.add(new RatioEntity(i, name, R.drawable.ratio_icon, sizes[i][0], sizes[i][1]));
        }
        return ratios;
    }

    /** A new set of the adjust page's settings, all at their defaults, in the order of getIcons and getLabels. */
    public static List<FilterItem> createFilters(Context context) {
        return new ArrayList<>(Arrays.asList(new AdjustFilterItem(0, AdjustFilterItem.BRIGHTNESS),
                new AdjustFilterItem(0, AdjustFilterItem.CONTRAST), new AdjustFilterItem(0, AdjustFilterItem.SATURATION),
                new ColorFilterItem(0, AdjustFilterItem.WARMTH), new ColorFilterItem(0, AdjustFilterItem.TINT),
                new FilterCurveItem(0), new AdjustFilterItem(0, AdjustFilterItem.FADE)));
    }

    /** The adjust settings' icons, which the pages tint themselves (so dark picks nothing). */
    public static List<Integer> getIcons(boolean dark) {
        return new ArrayList<>(Arrays.asList(R.drawable.adjust_icon, R.drawable.adjust_icon, R.drawable.adjust_icon,
                R.drawable.adjust_icon, R.drawable.adjust_icon, R.drawable.adjust_icon, R.drawable.adjust_icon));
    }

    /** The adjust settings' names (dark picks nothing, as for getIcons). */
    public static List<Integer> getLabels(boolean dark) {
        return new ArrayList<>(Arrays.asList(R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_saturation,
                R.string.adjust_warmth, R.string.adjust_tint, R.string.adjust_hue, R.string.adjust_fade));
    }

    /** The glitches: none first, then the glitch. */
    public static List<FilterItem> getGlitchFilters(Context context) {
        return new ArrayList<>(Arrays.asList(new FilterItem(R.drawable.filter_original, null), new GlitchFilterItem(R.drawable.glitch_shift, R.string.glitch_shift)));
    }


    /** The freestyle's textures: none first, then one of each background texture. */
    public static List<FilterItem> getFilterItems(Context context) {
        List<FilterItem> textures = new ArrayList<>();
        textures.add(new FilterItem(R.drawable.filter_original, null));
        int[] names = {R.string.texture_dots, R.string.texture_rings, R.string.texture_squares};
        for (int i = 0; i < TEXTURE_RES.length; i++) {
            textures.add(new AdjustableFilterItem(context, TEXTURE_RES[i], names[i]));
        }
        return textures;
    }

    /**
     * The mosaic's brushes, as the backgrounds of their cells: the blocks of the picture, its
     * averaged squares, then the patterns of getPatterns.
     */
    public static int[] getColors() {
        return new int[]{R.drawable.filter_original, R.drawable.filter_mono, TEXTURE_RES[0], TEXTURE_RES[1], TEXTURE_RES[2]};
    }

    /** The mosaic's patterns, repeated over the picture: the background textures. */
    public static int[] getPatterns() {
        return TEXTURE_RES;
    }

    /** The icons of the doodle's pens, in the order of BrushListProvider.getBrushes: the colour pen, the pattern pen. */
    public static int[] loadColors() {
        return new int[]{R.drawable.pen_color, R.drawable.pen_pattern};
    }
}

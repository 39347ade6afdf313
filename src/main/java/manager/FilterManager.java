package manager;

import android.content.Context;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import filter.DownloadableFilter;
import filter.FilterItem;
import filterset.FilterPreset;

/**
 * The filter page's looks: groups (presets) of filters, the first the original alone; the last
 * filter's look is downloaded from the resource server. Every call gives the same instances, since
 * the pages find the applied filter by its place in a list.
 */
public class FilterManager {

    private static final int[] THUMBS = {R.drawable.filter_original, R.drawable.filter_sunny, R.drawable.filter_amber,
            R.drawable.filter_ocean, R.drawable.filter_frost, R.drawable.filter_mono, R.drawable.filter_sepia, R.drawable.filter_vintage};
    private static final int[] NAMES = {R.string.filter_original, R.string.filter_sunny, R.string.filter_amber,
            R.string.filter_ocean, R.string.filter_frost, R.string.filter_mono, R.string.filter_sepia, R.string.filter_vintage};
    private static final float[][] LOOKS = {null,
            {1.1f, 0, 0, 0, 20, 0, 1.05f, 0, 0, 10, 0, 0, 0.9f, 0, -10, 0, 0, 0, 1, 0},
            {1.2f, 0.1f, 0, 0, 10, 0.05f, 1, 0, 0, 5, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0},
            {0.9f, 0, 0, 0, -10, 0, 1, 0, 0, 5, 0, 0, 1.2f, 0, 25, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 10, 0, 0.1f, 1.1f, 0, 30, 0, 0, 0, 1, 0},
            {0.2126f, 0.7152f, 0.0722f, 0, 0, 0.2126f, 0.7152f, 0.0722f, 0, 0, 0.2126f, 0.7152f, 0.0722f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}};
    /** The filters of each preset, by their places above (7: the downloaded one). */
    private static final int[][] SETS = {{0}, {1, 2}, {3, 4}, {5, 6, 7}};
    private static final int[] PRESET_NAMES = {R.string.filter_original, R.string.preset_warm, R.string.preset_cool, R.string.preset_mono};
    private static final int[] PRESET_COLORS = {0xFF9E9E9E, 0xFFFF8A65, 0xFF64B5F6, 0xFF616161};

    private static List<FilterItem> filters;
    private static List<FilterPreset> presets;

    private final Context context;

    public FilterManager(Context context) {
        this.context = context;
        synchronized (FilterManager.class) {
            if (filters == null) {
                filters = new ArrayList<>();
                for (int i = 0; i < LOOKS.length; i++) {
                    filters.add(new FilterItem(THUMBS[i], LOOKS[i]));
                }
                filters.add(new DownloadableFilter(R.drawable.filter_vintage, "filter/vintage.txt"));
                presets = new ArrayList<>();
                for (int i = 0; i < SETS.length; i++) {
                    presets.add(new FilterPreset(THUMBS[SETS[i][0]], context.getString(PRESET_NAMES[i]), PRESET_COLORS[i]));
                }
            }
        }
    }

    /** The original: no look at all. */
    public FilterItem getDefaultFilter() {
        return filters.get(0);
    }

    public List<FilterPreset> getPresets() {
        return presets;
    }

    public List<FilterItem> getFilterSet(int preset) {
        List<FilterItem> set = new ArrayList<>();
        for (int index : SETS[preset]) {
            set.add(filters.get(index));
        }
        return set;
    }

    /** The name of the filter whose thumbnail that is. */
    public String getFilterName(int thumbRes) {
        for (int i = 0; i < THUMBS.length; i++) {
            if (THUMBS[i] == thumbRes) {
                return context.getString(NAMES[i]);
            }
        }
        return "";
    }
}

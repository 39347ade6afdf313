/*
 * Chains the adjust page's items into one look. apply feeds each item's output to the next, copy
 * duplicates every item, and getEffectKey joins the items' keys, so two chains with the same
 * settings give the same key.
 */
package filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The adjust page's settings together: each item applied in turn. */
public class DecorationEffect extends FilterItem {

    private ArrayList<FilterItem> filters;

    /**
     * Thumbnail 0 and no look of its own, so the inherited matrix is null and only the items
     * change the picture.
     */
    public DecorationEffect(ArrayList<FilterItem> filters) {
        super(0, null);
        this.filters = filters;
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // With an empty list the source itself comes back.
        Bitmap result = source;
        for (FilterItem filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }

    @Override
    public FilterItem copy() {
        DecorationEffect copy = (DecorationEffect) super.copy();
        // clone shares the list, so the copy gets a list of item copies, and later intensity
        // changes stay on one side.
        copy.filters = new ArrayList<>();
        for (FilterItem filter : filters) {
            copy.filters.add(filter.copy());
        }
        return copy;
    }

    @Override
    public String getEffectKey() {
        // Two items give "Decoration|" plus the first item's key, "|", then the second item's key.
        StringBuilder key = new StringBuilder("Decoration");
        for (FilterItem filter : filters) {
            key.append('|').append(filter.getEffectKey());
        }
        return key.toString();
    }
}

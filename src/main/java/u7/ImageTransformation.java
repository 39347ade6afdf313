/*
 * Applies a photo's edit state as a Glide transformation. When a turn or flip is set, turn()
 * rotates and flips the picture pixel by pixel. Then the filter, adjust and glitch items each run
 * apply on the result in that order, and null ones are skipped. The with-methods build new
 * instances from this one's fields, and a key string built once from all settings backs equals,
 * hashCode and the disk-cache key.
 */
package u7;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import filter.DecorationEffect;
import filter.FilterItem;

/**
 * What is done to a photo in an editor, as Glide loads it: a turn by a multiple of 90 degrees,
 * flips, then the filter, the adjust settings and the glitch. It never changes: each with-call
 * gives a new one, with copies of the items given, so later changes to them change nothing here.
 * Two with the same settings are equal and share Glide's cache key.
 */
public final class ImageTransformation extends BitmapTransformation {

    private final int rotation;
    private final boolean hFlip;
    private final boolean vFlip;
    private final FilterItem filter;
    private final int filterSetPosition;
    private final FilterItem adjust;
    private final FilterItem glitch;
    /**
     * Built from the settings and each item's effect key, with - for a missing item; two instances
     * with the same key count as the same transformation to Glide.
     */
    private final String key;

    public ImageTransformation(Context context) {
        this(0, false, false, null, 0, null, null);
    }

    private ImageTransformation(int rotation, boolean hFlip, boolean vFlip, FilterItem filter, int filterSetPosition,
                                FilterItem adjust, FilterItem glitch) {
        this.rotation = rotation;
        this.hFlip = hFlip;
        this.vFlip = vFlip;
        this.filter = copy(filter);
        this.filterSetPosition = filterSetPosition;
        this.adjust = copy(adjust);
        this.glitch = copy(glitch);
        this.key = "u7.ImageTransformation:" + rotation + ":" + hFlip + ":" + vFlip + ":" + effectKey(filter) + ":" + filterSetPosition
                + ":" + effectKey(adjust) + ":" + effectKey(glitch);
    }

    private static FilterItem copy(FilterItem item) {
        return item == null ? null : item.copy();
    }

    private static String effectKey(FilterItem item) {
        return item == null ? "-" : item.getEffectKey();
    }

    /** Turned further by degrees; each flip given turns that flip over. */
    public ImageTransformation withTransform(Context context, int degrees, boolean hFlip, boolean vFlip) {
        // Degrees add modulo 360, so 270 plus 90 gives 0. A flip passed true toggles the stored
        // one, and false keeps it.
        return new ImageTransformation((rotation + degrees) % 360, this.hFlip ^ hFlip, this.vFlip ^ vFlip, filter, filterSetPosition, adjust, glitch);
    }

    /** With the filter, from the filter page's group at position. */
    public ImageTransformation withFilter(Context context, FilterItem filter, int position) {
        return new ImageTransformation(rotation, hFlip, vFlip, filter, position, adjust, glitch);
    }

    public ImageTransformation withAdjust(Context context, DecorationEffect adjust) {
        return new ImageTransformation(rotation, hFlip, vFlip, filter, filterSetPosition, adjust, glitch);
    }

    public ImageTransformation withGlitch(Context context, FilterItem glitch) {
        return new ImageTransformation(rotation, hFlip, vFlip, filter, filterSetPosition, adjust, glitch);
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public FilterItem getAdjust() {
        return adjust;
    }

    public FilterItem getGlitch() {
        return glitch;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // With no turn or flip, the input bitmap goes straight to the first item.
        Bitmap result = rotation != 0 || hFlip || vFlip ? turn(toTransform) : toTransform;
        for (FilterItem item : new FilterItem[]{filter, adjust, glitch}) {
            if (item != null) {
                // Each item gets the previous item's output, so filter, adjust and glitch stack.
                result = item.apply(result);
            }
        }
        return result;
    }

    /** The picture turned clockwise by the rotation, then flipped, pixel by pixel. */
    private Bitmap turn(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // At 90 or 270 the sides swap, so a 4 by 2 picture comes out 2 by 4.
        boolean sideways = rotation % 180 != 0;
        int outWidth = sideways ? height : width;
        int outHeight = sideways ? width : height;
        int[] turned = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Clockwise mapping: at 90, the top-left (0, 0) of a 4 by 2 picture goes to (1,
                // 0), the top-right of the 2-wide result. At 180 both axes mirror, and at 0 each
                // pixel keeps its place.
                int toX = rotation == 90 ? height - 1 - y : rotation == 180 ? width - 1 - x : rotation == 270 ? y : x;
                int toY = rotation == 90 ? x : rotation == 180 ? height - 1 - y : rotation == 270 ? width - 1 - x : y;
                // Flips are done after the turn, in the output's coordinates.
                toX = hFlip ? outWidth - 1 - toX : toX;
                toY = vFlip ? outHeight - 1 - toY : toY;
                turned[toY * outWidth + toX] = pixels[y * width + x];
            }
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(turned, 0, outWidth, 0, 0, outWidth, outHeight);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compared by key alone, so equal settings held in different item objects are equal.
        return o instanceof ImageTransformation && key.equals(((ImageTransformation) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same key bytes feed the disk cache, so a result cached for one instance is reused
        // for any equal one.
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Box-blurs a bitmap for Glide. Each round is a horizontal pass, then a vertical one made by
 * transposing, blurring rows and transposing back, and two rounds are run. The radius grows with
 * the picture's larger side and the level. Equality, hash and disk-cache key depend only on level,
 * so Glide caches one result per level.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Blurs a picture as Glide loads it: level 0 keeps it sharp, 100 blurs it most (a box blur, twice). */
public class BlurTransformation extends BitmapTransformation {

    private final int level;

    public BlurTransformation(int level) {
        this.level = level;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // The radius is the larger side times level over 2000: a 1000-pixel side at level 100
        // gives 50, and at level 1 gives 0. A radius below 1 hands back the source itself.
        int radius = Math.max(source.getWidth(), source.getHeight()) * level / 2000;
        if (radius < 1) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two rounds of box passes soften the square edges that a single box blur leaves.
        for (int pass = 0; pass < 2; pass++) {
            pixels = blur(pixels, width, height, radius);
            pixels = transpose(blur(transpose(pixels, width, height), height, width, radius), height, width);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Each pixel the mean of the row's pixels within radius of it. */
    private static int[] blur(int[] in, int width, int height, int radius) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the row ends, and n counts the pixels actually summed,
                // so edge pixels average fewer neighbours instead of reading outside the row.
                for (int i = Math.max(0, x - radius); i <= Math.min(width - 1, x + radius); i++) {
                    int c = in[y * width + i];
                    // The unsigned shift keeps a set top alpha bit from making the sum negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }

    private static int[] transpose(int[] in, int width, int height) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) of a width-wide grid becomes (y, x) of a height-wide one.
                out[x * height + y] = in[y * width + x];
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).level == level;
    }

    @Override
    public int hashCode() {
        return level;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("transform.BlurTransformation:" + level).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Reads the picture's pixels into one array, overwrites each square block with its averaged
 * colour, and builds a new ARGB_8888 bitmap from that array.
 */
package helper;

import android.graphics.Bitmap;

/** The mosaic brush's picture: the picture in squares, each the average colour of what it covers. */
public final class DoodleBrushFactory {

    private DoodleBrushFactory() {
    }

    /** Squares of percent of the picture's width, at least minSize pixels. */
    public static Bitmap create(Bitmap source, int percent, int minSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        // E.g. width 1000, percent 5 and minSize 20 give 50-pixel squares; width 200 gives 10,
        // raised to 20.
        int size = Math.max(minSize, width * percent / 100);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = 0; top < height; top += size) {
            for (int left = 0; left < width; left += size) {
                // Squares on the right and bottom edges are clipped to the picture, so they can be
                // smaller.
                int right = Math.min(left + size, width);
                int bottom = Math.min(top + size, height);
                // The sums are longs because a large square's channel totals can pass the int
                // range.
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        // The unsigned shift keeps alpha in 0..255 rather than sign-extending it.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                int n = (right - left) * (bottom - top);
                int average = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    // Squares do not overlap, and each is summed before it is filled.
                    java.util.Arrays.fill(pixels, y * width + left, y * width + right, average);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}

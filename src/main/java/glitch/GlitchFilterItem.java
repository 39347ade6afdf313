/*
 * Makes a glitch look from scratch on the CPU rather than through a colour matrix. Red is read
 * from pixels to the left and blue from pixels to the right, while alpha and green stay put. Rows
 * in every fourth band are pushed sideways too. The result is always a new ARGB bitmap unless the
 * shift rounds to zero.
 */
package glitch;

import android.graphics.Bitmap;

import filter.FilterItem;

/**
 * A glitch: the red and blue channels pulled apart sideways, and every fourth band of rows
 * shifted, both as far as the intensity says.
 */
public class GlitchFilterItem extends FilterItem {

    public GlitchFilterItem(int thumbRes, int nameRes) {
        super(thumbRes, null);
        this.nameRes = nameRes;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Width 1000 at intensity 100 gives 50 pixels; at intensity 1 it gives 0, and the source
        // itself is returned.
        int shift = width * getIntensity() / 2000;
        if (shift == 0) {
            return source;
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = new int[pixels.length];
        // Bands are a sixteenth of the height, at least one row. Bands 1, 5, 9 and 13 get the
        // extra row shift.
        int band = Math.max(1, height / 16);
        for (int y = 0; y < height; y++) {
            int rowShift = (y / band) % 4 == 1 ? shift : 0;
            for (int x = 0; x < width; x++) {
                int at = y * width + x;
                // Columns are clamped to the row, so edge pixels repeat instead of wrapping into
                // the next row.
                int red = pixels[y * width + Math.min(width - 1, Math.max(0, x - shift - rowShift))];
                int blue = pixels[y * width + Math.min(width - 1, Math.max(0, x + shift - rowShift))];
                int here = pixels[y * width + Math.min(width - 1, Math.max(0, x - rowShift))];
                result[at] = (here & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0x000000FF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(result, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

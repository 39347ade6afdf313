package filter;

import android.graphics.Bitmap;

/**
 * A look a picture can be given: a colour matrix (4x5, as Android's ColorMatrix) applied to its
 * pixels on the CPU, mixed with the untouched picture by the intensity (0 to 100). The item
 * without a matrix is the original. The thumbnail resource tells the item apart and names it
 * (FilterManager.getFilterName). Items of one kind are equal whatever their intensity, so a page
 * finds an applied item's kind in its list.
 */
public class FilterItem implements Cloneable {

    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};

    private final int thumbRes;
    private final float[] look;
    private int intensity;
    /** The item's name, a string resource, where the item has one of its own. */
    protected int nameRes;

    public FilterItem(int thumbRes, float[] look) {
        this.thumbRes = thumbRes;
        this.look = look;
        this.intensity = getDefaultIntensity();
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getName() {
        return nameRes;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** Where the intensity starts: the whole look. */
    public int getDefaultIntensity() {
        return 100;
    }

    /** Whether the intensity runs from -100 to 100, the default in the middle. */
    public boolean isTwoWay() {
        return false;
    }

    /** The matrix at the item's intensity: the identity mixed with the look; null changes nothing. */
    protected float[] getMatrix() {
        if (look == null) {
            return null;
        }
        return mix(look, intensity / 100f);
    }

    /** The identity moved towards matrix by amount (0 keeps the picture, 1 is the matrix). */
    protected static float[] mix(float[] matrix, float amount) {
        float[] mixed = new float[20];
        for (int i = 0; i < 20; i++) {
            mixed[i] = IDENTITY[i] + (matrix[i] - IDENTITY[i]) * amount;
        }
        return mixed;
    }

    /** The picture with the look; the picture itself when the item changes nothing. */
    public Bitmap apply(Bitmap source) {
        float[] m = getMatrix();
        if (m == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i] >>> 24;
            int r = (pixels[i] >> 16) & 0xFF;
            int g = (pixels[i] >> 8) & 0xFF;
            int b = pixels[i] & 0xFF;
            pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                    | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** A copy with the item's settings now, which later changes to the item leave alone. */
    public FilterItem copy() {
        try {
            return (FilterItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((FilterItem) o).thumbRes == thumbRes;
    }

    @Override
    public int hashCode() {
        return thumbRes;
    }

    /** What the item does now, for the keys of pictures made with it. */
    public String getEffectKey() {
        return getClass().getSimpleName() + thumbRes + "@" + intensity;
    }
}

/*
 * Turns one adjust setting's intensity into a 20-value colour matrix, four rows of five (red,
 * green, blue and alpha weights, then an offset). The type fixed at construction picks the formula
 * in getMatrix and also takes part in equals, hashCode and the effect key. A zero intensity yields
 * no matrix at all.
 */
package adjust;

import filter.FilterItem;

/**
 * A setting of the adjust page. Its intensity is the setting's value, 0 (the default) changing
 * nothing: brightness, contrast, saturation and fade; ColorFilterItem and FilterCurveItem are the
 * kinds shown on a coloured track.
 */
public class AdjustFilterItem extends FilterItem {

    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;
    public static final int FADE = 3;
    public static final int WARMTH = 4;
    public static final int TINT = 5;
    public static final int HUE = 6;

    /**
     * Chooses the getMatrix branch; any value not listed there falls to the hue branch.
     */
    private final int type;

    public AdjustFilterItem(int thumbRes, int type) {
        super(thumbRes, null);
        this.type = type;
    }

    @Override
    public int getDefaultIntensity() {
        return 0;
    }

    /** All but fade go both ways. */
    @Override
    public boolean isTwoWay() {
        return type != FADE;
    }

    @Override
    protected float[] getMatrix() {
        // v is the intensity scaled down by 100, so 50 gives 0.5 and -30 gives -0.3; returning
        // null at 0 means the setting adds nothing.
        float v = getIntensity() / 100f;
        if (v == 0) {
            return null;
        }
        switch (type) {
            case BRIGHTNESS:
                // At full intensity 80 is added to each channel; at -50, 40 is taken off.
                return offset(v * 80, v * 80, v * 80);
            case CONTRAST: {
                // Raising contrast can double it and lowering can halve it: v = 0.5 gives c = 1.5,
                // and v = -1 gives c = 0.5.
                float c = 1 + v * (v > 0 ? 1 : 0.5f);
                // t keeps mid-grey fixed, since 128 * c + 128 * (1 - c) = 128 for any c.
                float t = 128 * (1 - c);
                return new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
            }
            case SATURATION:
                return saturation(1 + v);
            case FADE:
                // The matrix given to mix scales each channel by 0.6 and adds 60, so 0 maps to 60
                // and 255 maps to 213.
                return mix(new float[]{0.6f, 0, 0, 0, 60, 0, 0.6f, 0, 0, 60, 0, 0, 0.6f, 0, 60, 0, 0, 0, 1, 0}, v);
            case WARMTH:
                // At +100 red gains 40 and blue loses 40; at -100 it is the other way round.
                return offset(v * 40, 0, -v * 40);
            case TINT:
                return offset(v * 30, -v * 30, v * 30);
            default:
                return hue(v * 180);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Items whose base fields match but whose types differ are not equal.
        return super.equals(o) && ((AdjustFilterItem) o).type == type;
    }

    @Override
    public int hashCode() {
        // Equal items always share a type, so the type alone is a hash consistent with equals.
        return type;
    }

    @Override
    public String getEffectKey() {
        // Appending the type keeps keys apart for settings that share a base key; brightness ends
        // in t0 and contrast in t1.
        return super.getEffectKey() + "t" + type;
    }

    private static float[] offset(float r, float g, float b) {
        return new float[]{1, 0, 0, 0, r, 0, 1, 0, 0, g, 0, 0, 1, 0, b, 0, 0, 0, 1, 0};
    }

    /** s = 0 grey, 1 unchanged, 2 doubled (luminance weights of Rec. 709). */
    private static float[] saturation(float s) {
        // Each row sums to 1 for any s, because the three weights sum to 1, so a grey pixel stays
        // grey.
        float r = 0.2126f * (1 - s);
        float g = 0.7152f * (1 - s);
        float b = 0.0722f * (1 - s);
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    /** A turn of the hues about the grey axis, by degrees. */
    private static float[] hue(float degrees) {
        // Full intensity turns the hues by 180 degrees, either way.
        double a = Math.toRadians(degrees);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        return new float[]{
                lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0};
    }
}

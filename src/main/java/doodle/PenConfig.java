package doodle;

/**
 * The doodle pen's settings. Sizes run from 0 to 100 between the widths given in pixels: the
 * colour pen from the stroke width to the minimum width, the pattern pen's stamps from the minimum
 * height to the maximum width, the eraser from the stroke width to the maximum width. Hardness
 * softens the colour pen's edge; spacing is how many stamps of the pattern pen overlap.
 */
public class PenConfig {

    private float spacing;
    private float hardness;
    private int color;
    private int opacity;
    private int strokeWidth;
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int size;

    public PenConfig setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public float getSpacing() {
        return spacing;
    }

    public PenConfig setHardness(float hardness) {
        this.hardness = hardness;
        return this;
    }

    public float getHardness() {
        return hardness;
    }

    public int getColor() {
        return color;
    }

    public PenConfig setColor(int color) {
        this.color = color;
        return this;
    }

    /** The eraser's size, 0 to 100. */
    public int getOpacity() {
        return opacity;
    }

    public PenConfig setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public PenConfig setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PenConfig setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public PenConfig setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public PenConfig setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /** The pens' size, 0 to 100. */
    public int getSize() {
        return size;
    }

    public PenConfig setSize(int size) {
        this.size = size;
        return this;
    }

    private static float between(int from, int to, int part) {
        return from + (to - from) * part / 100f;
    }

    /** The colour pen's width in pixels. */
    public float getBlankPreview() {
        return between(strokeWidth, minWidth, size);
    }

    /** The pattern pen's stamp size in pixels. */
    public float getImagePreview() {
        return between(minHeight, maxWidth, size);
    }

    /** The eraser's width in pixels. */
    public float getEraserWidth() {
        return between(strokeWidth, maxWidth, opacity);
    }
}

package palette;

/** A text colour: one colour (both the same), a gradient from the first to the second, or none (both 0). */
public class ColorItem {

    private final int firstColor;
    private final int secondColor;

    public ColorItem(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorItem && ((ColorItem) o).firstColor == firstColor && ((ColorItem) o).secondColor == secondColor;
    }

    @Override
    public int hashCode() {
        return 31 * firstColor + secondColor;
    }
}

package adjust;

import filter.FilterItem;

/** The adjust page's reading and writing of a setting's value, and how it shows. */
public final class FilterHelper {

    private FilterHelper() {
    }

    public static int getValue(FilterItem item) {
        return item.getIntensity();
    }

    public static void setValue(FilterItem item, int value) {
        item.setIntensity(value);
    }

    public static int getDefaultValue(FilterItem item) {
        return item.getDefaultIntensity();
    }

    public static boolean isDefault(FilterItem item) {
        return item.getIntensity() == item.getDefaultIntensity();
    }

    /** Whether the value runs from -100 to 100, from the middle of the bar. */
    public static boolean isReversed(FilterItem item) {
        return item.isTwoWay();
    }

    /** A value that goes both ways shows its sign: +20, -20, 0. */
    public static String formatValue(int value, boolean twoWay) {
        return twoWay && value > 0 ? "+" + value : String.valueOf(value);
    }
}

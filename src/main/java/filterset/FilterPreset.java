package filterset;

/** A group of the filter page's looks: its icon, name and colour. */
public class FilterPreset {

    private final int iconRes;
    private final String name;
    private final int color;

    public FilterPreset(int iconRes, String name, int color) {
        this.iconRes = iconRes;
        this.name = name;
        this.color = color;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}

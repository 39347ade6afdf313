package adjust;

/** The hue setting, shown on a track of the hues. */
public class FilterCurveItem extends AdjustFilterItem {

    public FilterCurveItem(int thumbRes) {
        super(thumbRes, HUE);
    }
}

package adjust;

/** A colour balance setting (warmth or tint), shown on a track of its colours. */
public class ColorFilterItem extends AdjustFilterItem {

    public ColorFilterItem(int thumbRes, int type) {
        super(thumbRes, type);
    }
}

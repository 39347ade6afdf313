package doodle;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brush.BrushItem;
import brush.ImageLayer;

/** The doodle's pens, in the order of their icons (ColorPalette.loadColors): the colour pen, the pattern pen. */
public final class BrushListProvider {

    private BrushListProvider() {
    }

    public static List<BrushItem> getBrushes(Context context) {
        return new ArrayList<>(Arrays.asList(new BrushItem(), new ImageLayer()));
    }
}

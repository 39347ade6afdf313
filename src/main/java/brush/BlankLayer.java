package brush;

import android.content.Context;

/** The doodle's eraser: it takes back what the pens drew. */
public class BlankLayer extends BrushItem {

    public BlankLayer(Context context) {
    }
}

/*
 * Lays a tiled picture over a copy of the photo, with an opacity set by the intensity. The picture
 * is the item's thumbnail resource, decoded again on each apply.
 */
package texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import filter.FilterItem;

/** A texture: its picture repeated over the photo, as strong as the intensity (0 to 100). */
public class AdjustableFilterItem extends FilterItem {

    /**
     * The application context, so the item keeps no screen alive; it is only used to reach
     * resources.
     */
    private final Context context;

    public AdjustableFilterItem(Context context, int thumbRes, int nameRes) {
        super(thumbRes, null);
        this.context = context.getApplicationContext();
        this.nameRes = nameRes;
    }

    /** Where a texture starts: half over the photo. */
    @Override
    public int getDefaultIntensity() {
        return 50;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), getThumbRes()),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Intensity 0 to 100 is scaled to alpha 0 to 255, rounded down: 50 gives 127 and 100 gives
        // 255.
        paint.setAlpha(getIntensity() * 255 / 100);
        new Canvas(result).drawPaint(paint);
        return result;
    }
}

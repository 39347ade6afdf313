package brush;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** The cutout's wiping brush: the marking pen, clearing the marks it goes over. */
public class ImageSticker extends TextSticker {

    public ImageSticker(Context context) {
        super(context);
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}

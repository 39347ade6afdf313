package brush;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

/** The cutout's marking brush: a round pen in the accent colour; what it marks is kept. */
public class TextSticker extends Paint {

    public TextSticker(Context context) {
        super(ANTI_ALIAS_FLAG);
        setColor(ContextCompat.getColor(context, R.color.accent));
        setStyle(Style.STROKE);
        setStrokeCap(Cap.ROUND);
        setStrokeJoin(Join.ROUND);
    }
}

/*
 * A filled GradientDrawable in the accent colour with 16 dp corners, whose ends are fully round
 * while its height stays at 32 dp or under.
 */
package drawable;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

import util.DensityUtils;

/** The bubble behind the cutout's tip: an accent pill. */
public class LoadingDrawable extends GradientDrawable {

    public LoadingDrawable(Activity activity) {
        setColor(ContextCompat.getColor(activity, R.color.accent));
        setCornerRadius(DensityUtils.dp2px(activity, 16));
    }
}

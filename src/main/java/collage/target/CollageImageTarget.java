/*
 * Gives each bitmap that Glide loads into this target to the collage canvas, through setBgBitmap
 * on the CollageParentView passed in at construction.
 */
package collage.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageParentView;

/** Where a background photo loads to: the collage canvas's background. */
public class CollageImageTarget extends CustomTarget<Bitmap> {

    private final CollageParentView parentView;

    public CollageImageTarget(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        parentView.setBgBitmap(bitmap);
    }

    /**
     * When Glide clears the load, nothing is called on the canvas.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}

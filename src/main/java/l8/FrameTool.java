/*
 * Fills a horizontal list with a 64 dp thumbnail of each stitch photo, keeping the add cell last;
 * tapping the add cell opens photo selection for one photo. show rebuilds the thumbnails from the
 * view's photos each time it runs.
 */
package l8;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import helper.ImageLoader;
import util.DensityUtils;

/** The stitch's photos in a row, then the add cell, which picks one more photo (49). */
public class FrameTool extends StitchTool {

    private final LinearLayout list;

    public FrameTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView, R.layout.stitch_frame_tool);
        list = view.findViewById(R.id.stitch_photo_list);
        view.findViewById(R.id.stitch_add).setOnClickListener(
                v -> PhotoSelectActivity.start(activity, 49, new PhotoSelectParams().setMaxPhotoCount(1)));
    }

    /** Lists the photos as they are now, before the add cell. */
    @Override
    public void show() {
        // Removes every child but the last, the add cell, so repeated calls do not stack
        // thumbnails.
        list.removeViews(0, list.getChildCount() - 1);
        int size = DensityUtils.dp2px(activity, 64);
        for (StitchPhoto photo : stitchView.getPhotos()) {
            ImageView image = new ImageView(activity);
            ImageLoader.loadPhoto(activity, photo.getRealPath(), image);
            // Inserting at childCount - 1 puts each thumbnail just before the add cell, so the
            // photos keep their order.
            list.addView(image, list.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
        }
    }
}

/*
 * Gives every child of one row a single click handler that acts on the stitch view's current
 * photo: turning or flipping changes the photo and reloads it in the view, while replace, crop and
 * edit start other screens by request code. A click does nothing when no photo is current.
 */
package l8;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import helper.ActivityLauncher;

/**
 * The selected photo's tools: turn a quarter, flip sideways or upside down, replace it (50), crop
 * it (65) or edit it (66); the activity takes the results.
 */
public class TransformTool extends StitchTool implements View.OnClickListener {

    public TransformTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView, R.layout.stitch_transform_tool);
        ViewGroup row = view.findViewById(R.id.stitch_transform_row);
        // Each child gets the same listener; onClick tells them apart by id.
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            return;
        }
        if (v.getId() == R.id.stitch_rotate) {
            photo.rotate(activity);
            // The first flag is true only for the quarter turn; both flips pass false for each
            // flag.
            stitchView.loadPhoto(photo, true, false);
        } else if (v.getId() == R.id.stitch_flip_h) {
            photo.hFlip(activity);
            stitchView.loadPhoto(photo, false, false);
        } else if (v.getId() == R.id.stitch_flip_v) {
            photo.vFlip(activity);
            stitchView.loadPhoto(photo, false, false);
        } else if (v.getId() == R.id.stitch_replace) {
            PhotoSelectActivity.start(activity, 50, new PhotoSelectParams().setMaxPhotoCount(1));
        } else if (v.getId() == R.id.stitch_crop) {
            ActivityLauncher.openCrop(activity, photo.getRealPath(), 65);
        } else {
            // Any id not matched above falls here, so a new button in the row opens the editor
            // unless it gets its own branch.
            ActivityLauncher.openEditor(activity, photo.getRealPath(), 66);
        }
    }
}

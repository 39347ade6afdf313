/*
 * Full-screen dialog that places a cut-out bitmap over a chosen background and saves the result
 * through the editor activity. show(Bitmap) must come first, because every composition scales that
 * cut-out. A background then comes from the server list (onImageClick with an image) or from a
 * photo passed to setBackgroundPath. Each choice redraws the preview and refreshes the list, and
 * the adapter reads the highlight and selection state back through the callback methods.
 */
package presenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import app.photoeditor.adapter.ServerImageAdapter;
import helper.AppConfig;
import helper.ImageUtils;

/**
 * The cut-out over a background, over the whole screen: none at first; a photo the header picks
 * (the cutout's request 49), that photo again, or a background of the server. Done saves the
 * picture to the gallery as the editor saves its own.
 */
public class CutoutPresenter extends Dialog implements ServerImageAdapter.ServerImageCallback, View.OnClickListener {

    private final PhotoEditorActivity activity;
    private final Fragment fragment;
    private final ImageView preview;
    private final ServerImageAdapter adapter;
    /**
     * Set by show(Bitmap); compose draws and scales it once a background exists.
     */
    private Bitmap cutout;
    /**
     * The last photo picked from the device, kept so the list's second cell can use it again.
     */
    private String photoPath;
    /**
     * The background in use, either a server image's path or the picked photo; null means the bare
     * cut-out.
     */
    private String backgroundPath;
    /**
     * Null unless the background came from the server list.
     */
    private ServerImage selectedImage;

    public CutoutPresenter(PhotoEditorActivity activity, Fragment fragment) {
        // The full-screen theme covers the whole screen with no title bar.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.fragment = fragment;
        setContentView(R.layout.dialog_cutout_background);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.ok_image).setOnClickListener(this);
        preview = findViewById(R.id.preview_image);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ServerImageAdapter(activity, this);
        list.setAdapter(adapter);
    }

    public void show(Bitmap cutout) {
        this.cutout = cutout;
        // Shows the bare cut-out first.
        preview.setImageBitmap(cutout);
        show();
    }

    /** The photo picked for the background. */
    public void setBackgroundPath(String path) {
        photoPath = path;
        // A picked photo clears any server image that was selected.
        use(null, path);
    }

    private void use(ServerImage image, String path) {
        selectedImage = image;
        backgroundPath = path;
        preview.setImageBitmap(compose());
        // The list is refreshed so its highlight follows the new choice.
        adapter.refresh();
    }

    /** The background with the cut-out in its middle, at most four fifths of its size. */
    private Bitmap compose() {
        // Decoded with AppConfig's export size; if there is no path or decoding gives null, the
        // bare cut-out is used.
        Bitmap background = backgroundPath == null ? null : ImageUtils.decodeFile(backgroundPath, AppConfig.getInstance().getExportSize());
        if (background == null) {
            return cutout;
        }
        // A mutable ARGB_8888 copy, since a Canvas can only draw on a mutable bitmap.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // The smaller of the two fits keeps the cut-out's proportions and keeps it within 80% of
        // each side; on a 1000 by 800 background, a 500 by 500 cut-out gets min(1.6, 1.28) = 1.28
        // and becomes 640 by 640.
        float scale = Math.min(result.getWidth() * 0.8f / cutout.getWidth(), result.getHeight() * 0.8f / cutout.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centred by splitting the spare room evenly: (1000 - 640) / 2 = 180 across and (800 -
        // 640) / 2 = 80 down.
        matrix.postTranslate((result.getWidth() - cutout.getWidth() * scale) / 2, (result.getHeight() - cutout.getHeight() * scale) / 2);
        // Filtering smooths the scaled cut-out.
        new Canvas(result).drawBitmap(cutout, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_image) {
            // Composes again for saving; the back button only closes the dialog.
            activity.save(compose());
        }
        // Both buttons close the dialog.
        dismiss();
    }

    @Override
    public void onImageClick(int position, ServerImage image) {
        // A server image becomes the background. A null image means one of the two leading cells:
        // cell 0 opens the photo picker, and cell 1 uses the last picked photo again once there is
        // one.
        if (image != null) {
            use(image, image.getPicturePath());
        } else if (position == 1 && photoPath != null) {
            use(null, photoPath);
        } else if (position == 0) {
            // The fragment receives the picker's result under request 49, with one photo at most.
            fragment.startActivityForResult(new Intent(activity, PhotoSelectActivity.class)
                    .putExtra(PhotoSelectParams.TAG, new PhotoSelectParams().setMaxPhotoCount(1)), 49);
        }
    }

    @Override
    public boolean isHighlightEnabled() {
        // True only while the picked photo is the background in use.
        return backgroundPath != null && backgroundPath.equals(photoPath);
    }

    @Override
    public String getCurrentUrl() {
        // The picked photo's path, whichever background is in use; null until a photo is picked.
        return photoPath;
    }

    @Override
    public ServerImage getSelectedImage() {
        return selectedImage;
    }

    @Override
    public boolean isSelectedEnabled() {
        // True while no background is set, that is, while the bare cut-out shows.
        return backgroundPath == null;
    }
}

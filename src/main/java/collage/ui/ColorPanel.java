/*
 * Shows the app's text colours as swatches for the border of the current image sticker. The marked
 * swatch is read from that sticker. A tap sets its border colour and redraws the view, and each
 * show refreshes the marks.
 */
package collage.ui;

import android.view.View;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.photoeditor.adapter.SwatchAdapter;

/** The colour of the selected image sticker's border. */
public class ColorPanel extends StickerOptionPanel {

    public ColorPanel(CollageActivity activity, StickerView stickerView) {
        super(activity, stickerView);
        list.setVisibility(View.VISIBLE);
        // The swatches come from the same colour array as the fonts.
        list.setAdapter(new SwatchAdapter(activity, activity.getResources().getIntArray(R.array.fonts_color), new SwatchAdapter.SwatchListener() {
            @Override
            public int getSelectedColor() {
                ImageSticker sticker = stickerView.getCurrentImageSticker();
                // With no current image sticker this returns 0, and no colour is read.
                return sticker == null ? 0 : sticker.getBorderColor();
            }

            @Override
            public void onColorSelected(int color) {
                ImageSticker sticker = stickerView.getCurrentImageSticker();
                if (sticker != null) {
                    sticker.setBorderColor(color);
                    stickerView.invalidate();
                }
            }
        }));
    }

    @Override
    protected void onShow(ImageSticker sticker) {
        // Rebinds the swatches so the marked one follows the sticker being shown.
        list.getAdapter().notifyDataSetChanged();
    }
}

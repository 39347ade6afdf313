/*
 * Fills the base panel's list with the palette's ratios and leaves its bar unused. A tap sets the
 * ratio on whichever image sticker the sticker view has selected at that moment and redraws the
 * view. The adapter asks isSelected for each row, so the mark always follows the current sticker's
 * ratio. onShow refreshes the rows each time the panel opens, because the selected sticker may
 * have changed while it was closed.
 */
package collage.ui;

import android.view.View;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.photoeditor.adapter.RatioAdapter;
import helper.ColorPalette;

/** The shape ratio the selected image sticker's photo is cut to (the free one keeps it whole). */
public class RatioPanel extends StickerOptionPanel {

    public RatioPanel(CollageActivity activity, StickerView stickerView) {
        super(activity, stickerView);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new RatioAdapter(activity, ColorPalette.getRatios(activity), new RatioAdapter.RatioListener() {
            @Override
            public void onRatioSelected(RatioEntity ratio) {
                ImageSticker sticker = stickerView.getCurrentImageSticker();
                // With no sticker selected, a tap changes nothing.
                if (sticker != null) {
                    sticker.setRatio(ratio);
                    stickerView.invalidate();
                }
            }

            @Override
            public boolean isSelected(RatioEntity ratio) {
                ImageSticker sticker = stickerView.getCurrentImageSticker();
                // With no sticker selected, no row is marked.
                return sticker != null && ratio.equals(sticker.getRatio());
            }
        }));
    }

    @Override
    protected void onShow(ImageSticker sticker) {
        // Re-asks isSelected for every row, so the new sticker's ratio is the one marked.
        list.getAdapter().notifyDataSetChanged();
    }

    /** Back closes the panel: it keeps nothing open of its own. */
    public boolean onBackPressed() {
        return false;
    }
}

/*
 * Maps the bar's 0 to 100 onto a border width from zero up to maxWidth of the current image
 * sticker. onShow converts the width to a percentage, and a user move converts it back. Any click
 * closes the panel through the controller.
 */
package collage.ui;

import android.view.View;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import listener.SeekBarListener;

/** The width of the selected image sticker's border, up to a quarter of its photo's shorter side. */
public class PaddingPanel extends StickerOptionPanel implements SeekBarListener {

    private final CollageMenuController controller;

    public PaddingPanel(CollageActivity activity, StickerView stickerView, CollageMenuController controller) {
        super(activity, stickerView);
        this.controller = controller;
        bar.setVisibility(View.VISIBLE);
        bar.setOnSeekBarChangeListener(this);
    }

    private static int maxWidth(ImageSticker sticker) {
        // Example: an 800 by 600 photo gives 600 / 4 = 150 pixels.
        return Math.min(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight()) / 4;
    }

    @Override
    protected void onShow(ImageSticker sticker) {
        // A border of 30 with a maximum of 150 gives progress 20. Math.max(1, ...) stops a
        // division by zero when the photo's shorter side is under 4 pixels.
        bar.setProgress(sticker.getBorderWidth() * 100 / Math.max(1, maxWidth(sticker)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ImageSticker sticker = stickerView.getCurrentImageSticker();
        // Only moves the user makes change the border, so a progress set by code leaves the
        // sticker as it is.
        if (fromUser && sticker != null) {
            // Progress 20 with a maximum of 150 gives 20 * 150 / 100 = 30. Integer division rounds
            // down.
            sticker.setBorderWidth(progress * maxWidth(sticker) / 100);
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        controller.setPaddingPanelVisible(false);
    }
}

/*
 * Drives the collage editing controls for the selected image sticker. These are a bottom bar, an
 * opacity seek bar, and an adjust panel with four buttons, plus padding, ratio and color
 * sub-panels that are built on first use. Adjust panel clicks open a sub-panel or a crop screen.
 * While a sub-panel is up, it swaps visibility with the seek bar and the adjust panel. The seek
 * bar maps the sticker's 0–255 alpha to a 0–100 scale in both directions, and handleBack closes
 * the innermost open layer first.
 */
package collage.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import helper.ActivityLauncher;

import listener.SeekBarListener;

/**
 * The constructor looks up every view at once, so it must run after the activity has set a content
 * view that contains all these ids; otherwise findViewById returns null and the first call on that
 * view throws.
 */
public class CollageMenuController implements View.OnClickListener, SeekBarListener {

    private CollageActivity activity;
    private StickerView stickerView;

    private LinearLayout bottomBar;
    private View seekBarContainer;

    private CustomSeekBar opacitySeekBar;
    private TextView opacityText;

    private View adjustPanel;

    /**
     * The three sub-panels stay null until their set...Visible method first runs. The null checks
     * in handleBack and setAdjustPanelVisible treat a panel that was never built as closed.
     */
    private PaddingPanel paddingPanel;
    private RatioPanel ratioPanel;
    private ColorPanel colorPanel;

    public CollageMenuController(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.bottomBar = (LinearLayout) activity.findViewById(ResourceIdsPrimary.bottomBar);
        this.seekBarContainer = activity.findViewById(ResourceIdsPrimary.seekBarContainer);
        this.adjustPanel = activity.findViewById(ResourceIdsPrimary.adjustPanel);
        // Consume touches so they do not reach the views below the panel
        this.adjustPanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
        this.opacitySeekBar = (CustomSeekBar) this.seekBarContainer.findViewById(ResourceIdsPrimary.opacitySeekBar);
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        this.opacityText = (TextView) this.seekBarContainer.findViewById(ResourceIdsPrimary.opacityText);
        this.adjustPanel.findViewById(ResourceIdsPrimary.launchButton).setOnClickListener(this);
        this.adjustPanel.findViewById(ResourceIdsPrimary.paddingButton).setOnClickListener(this);
        this.adjustPanel.findViewById(ResourceIdsPrimary.ratioButton).setOnClickListener(this);
        this.adjustPanel.findViewById(ResourceIdsPrimary.colorButton).setOnClickListener(this);
    }

    /**
     * isShown is true only when the panel and all of its ancestors are visible.
     */
    public boolean isAdjustPanelShown() {
        return this.adjustPanel != null && this.adjustPanel.isShown();
    }

    /**
     * Back presses are handled from the innermost layer outward: padding, then ratio, then color,
     * then the adjust panel itself. A false result means nothing here was open and the caller
     * should handle the press. The ratio panel gets the first chance to consume the press and is
     * hidden only if it declines.
     */
    public boolean handleBack() {
        if (this.paddingPanel != null && this.paddingPanel.isShowing()) {
            setPaddingPanelVisible(false);
            return true;
        } else if (this.ratioPanel != null && this.ratioPanel.isShowing()) {
            if (this.ratioPanel.onBackPressed()) {
                return true;
            }
            setRatioPanelVisible(false);
            return true;
        } else if (this.colorPanel != null && this.colorPanel.isShowing()) {
            setColorPanelVisible(false);
            return true;
        } else if (!isAdjustPanelShown()) {
            return false;
        } else {
            setAdjustPanelVisible(false);
            return true;
        }
    }

    /**
     * Showing first syncs the seek bar to the sticker's alpha: an alpha of 128 gives 128/255*100 ≈
     * 50.2, truncated to 50. If the ratio or color panel was left open, that panel is shown again
     * and the adjust panel stays hidden.
     */
    public void setAdjustPanelVisible(boolean visible) {
        // 8 is View.GONE and 0 is View.VISIBLE; both views stay gone unless the show path reaches
        // the last branch.
        int visibility = 8;
        if (visible) {
            ImageSticker sticker = this.stickerView.getCurrentImageSticker();
            if (sticker != null) {
                this.opacitySeekBar.setProgress((int) ((((float) sticker.getAlpha()) / 255.0f) * 100.0f));
            }
            if (this.ratioPanel != null && this.ratioPanel.isShowing()) {
                setRatioPanelVisible(true);
                return;
            } else if (this.colorPanel != null && this.colorPanel.isShowing()) {
                setColorPanelVisible(true);
                return;
            } else {
                visibility = 0;
            }
        } else {
            // Hiding also closes an open ratio or color panel. Those calls set the seek bar and
            // adjust panel to VISIBLE, which the two setVisibility calls below then override with
            // GONE.
            if (this.ratioPanel != null && this.ratioPanel.isShowing()) {
                setRatioPanelVisible(false);
            }
            if (this.colorPanel != null && this.colorPanel.isShowing()) {
                setColorPanelVisible(false);
            }
        }
        this.seekBarContainer.setVisibility(visibility);
        this.adjustPanel.setVisibility(visibility);
    }

    /**
     * The padding panel takes the whole bottom area: showing it hides the bottom bar, seek bar and
     * adjust panel, and hiding it makes all three visible again. The sticker view stays in padding
     * mode for as long as the panel is up.
     */
    public void setPaddingPanelVisible(boolean visible) {
        int visibility = visible ? View.GONE : View.VISIBLE;
        this.bottomBar.setVisibility(visibility);
        this.seekBarContainer.setVisibility(visibility);
        this.adjustPanel.setVisibility(visibility);
        if (this.paddingPanel == null) {
            this.paddingPanel = new PaddingPanel(this.activity, this.stickerView, this);
        }
        this.paddingPanel.setVisible(visible);
        this.stickerView.setPaddingMode(visible);
    }

    /**
     * Unlike the padding panel, the ratio and color panels leave the bottom bar as it is and only
     * swap with the seek bar and adjust panel.
     */
    public void setRatioPanelVisible(boolean visible) {
        if (this.ratioPanel == null) {
            this.ratioPanel = new RatioPanel(this.activity, this.stickerView);
        }
        this.seekBarContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.adjustPanel.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.ratioPanel.setVisible(visible);
    }

    public void setColorPanelVisible(boolean visible) {
        if (this.colorPanel == null) {
            this.colorPanel = new ColorPanel(this.activity, this.stickerView);
        }
        this.seekBarContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.adjustPanel.setVisibility(visible ? View.GONE : View.VISIBLE);
        this.colorPanel.setVisible(visible);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The label always shows the raw 0–100 progress, but only user drags change the sticker. This
     * means the setProgress call in setAdjustPanelVisible updates the text without writing the
     * alpha back. For example, a drag to 40 sets alpha 40*255/100 = 102.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.opacityText.setText(String.valueOf(progress));
        if (fromUser) {
            ImageSticker sticker = this.stickerView.getCurrentImageSticker();
            if (sticker != null) {
                sticker.setAlpha((int) ((((float) progress) * 255.0f) / 100.0f));
                this.stickerView.invalidate();
            }
        }
    }

    /**
     * None of the buttons does anything when no image sticker is selected. The crop button passes
     * the sticker's source to the launcher with request code 97.
     */
    @Override
    public void onClick(View view) {
        ImageSticker sticker = this.stickerView.getCurrentImageSticker();
        if (sticker != null) {
            int id = view.getId();
            if (id == ResourceIdsPrimary.launchButton) {
                ActivityLauncher.openCrop(this.activity, sticker.getSource(), 97);
            } else if (id == ResourceIdsPrimary.paddingButton) {
                setPaddingPanelVisible(true);
            } else if (id == ResourceIdsPrimary.ratioButton) {
                setRatioPanelVisible(true);
            } else if (id == ResourceIdsPrimary.colorButton) {
                setColorPanelVisible(true);
            }
        }
    }
}

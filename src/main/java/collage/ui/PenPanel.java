/*
 * Builds the pen drawing panel: a brush list, a colour row, a row of downloadable textures, a seek
 * bar that edits either size or opacity, and a toggle that swaps the current brush for a blank
 * layer. Every control writes into one shared PenConfig and into the layer set on the
 * DrawBlankView. The activity's main edit bar supplies apply, cancel, undo and redo. BrushManager
 * reports history counts back through updateUndoRedo. show and hide switch that bar and drawing on
 * and off together.
 */
package collage.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import doodle.BrushListProvider;
import doodle.BrushManager;
import doodle.ColorListProvider;
import doodle.DownloadItem;
import doodle.PenConfig;
import decoration.SpaceItemDecoration2;
import com.prisario.gallery.R;
import brush.BlankLayer;
import brush.BrushItem;
import brush.ImageLayer;
import listener.SeekBarListener;
import panel.EditPanel;
import app.photoeditor.adapter.DownloadItemAdapter;
import app.photoeditor.adapter.ImageResourceAdapter;
import app.photoeditor.adapter.SwatchAdapter;
import popup.OptionPopup;
import util.DensityUtils;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.List;

public class PenPanel implements EditPanel, View.OnClickListener, BrushManager.BrushListener, SeekBarListener {
    private CollageActivity activity;
    private View panelView;
    private DrawBlankView blankView;
    private View panelRoot;
    private View undoButton;
    private View redoButton;
    private TextView modeLabel;
    private TextView valueLabel;
    private CustomSeekBar sizeSeekBar;
    private SwatchAdapter colorAdapter;
    private DownloadItemAdapter effectAdapter;
    /**
     * Holds the brush that was active when the blank toggle was switched on, so it can be put
     * back. It is only meaningful while toggleView is selected.
     */
    private BrushItem savedLayer;
    private BlankLayer blankLayer;
    private OptionPopup textPopup;
    private ImageView toggleView;
    private ImageResourceAdapter layerAdapter;
    private PenConfig penConfig;
    private DoodlePenPreviewView penPreview;

    public PenPanel(CollageActivity activity, DrawBlankView drawBlankView) {
        this.activity = activity;
        this.blankView = drawBlankView;
        panelView = activity.getLayoutInflater().inflate(R.layout.layout_collage_edit_doodle_pen, null);
        // The colour array needs at least six entries, since colors[5] is the default pen colour.
        // layerItems must not be empty because its first item becomes the starting brush.
        final int[] colors = activity.getResources().getIntArray(R.array.fonts_color);
        List<DownloadItem> downloadItems = ColorListProvider.getInstance(activity).getDownloadItems();
        final List<BrushItem> layerItems = BrushListProvider.getBrushes(activity);
        blankLayer = new BlankLayer(activity);
        panelRoot = activity.findViewById(R.id.edit_panel_main);
        // Consume touches so they don't reach the views below the panel.
        panelRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelRoot.findViewById(R.id.edit_cancel).setOnClickListener(this);
        panelRoot.findViewById(R.id.edit_apply).setOnClickListener(this);
        this.undoButton = panelRoot.findViewById(R.id.edit_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha until BrushManager reports history
        // through updateUndoRedo.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        this.redoButton = panelRoot.findViewById(R.id.edit_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        penConfig = new PenConfig()
                .setSpacing(4f)
                .setHardness(0.3f)
                .setColor(colors[5])
                .setOpacity(100)
                .setStrokeWidth(DensityUtils.dp2px(activity, 2))
                .setMinWidth(DensityUtils.dp2px(activity, 30))
                .setMinHeight(DensityUtils.dp2px(activity, 30))
                .setMaxWidth(DensityUtils.dp2px(activity, 60))
                .setSize(20);
        blankView.setPenConfig(penConfig);
        blankView.setLayer(layerItems.get(0));
        // Registering here is what lets BrushManager call updateUndoRedo with its counts.
        BrushManager.getInstance().addListener(this);
        penPreview = (DoodlePenPreviewView) activity.findViewById(R.id.doodle_pen_preview);
        modeLabel = (TextView) panelView.findViewById(R.id.doodle_pen_text);
        modeLabel.setOnClickListener(this);
        valueLabel = (TextView) panelView.findViewById(R.id.doodle_pen_text_size);
        sizeSeekBar = (CustomSeekBar) panelView.findViewById(R.id.doodle_pen_seekbar);
        // The seek bar starts in size mode, showing the configured size of 20.
        sizeSeekBar.setProgress(penConfig.getSize());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        toggleView = (ImageView) panelView.findViewById(R.id.doodle_pen_toggle);
        toggleView.setOnClickListener(this);
        toggleView.setSelected(false);
        final RecyclerView colorList = (RecyclerView) panelView.findViewById(R.id.doodle_pen_color_list);
        int colorSpacing = DensityUtils.dp2px(activity, 3);
        colorList.addItemDecoration(new SpaceItemDecoration2(colorSpacing, true, false, colorSpacing, colorSpacing));
        LinearLayoutManager colorLlm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLlm);
        colorAdapter = new SwatchAdapter(activity, colors, new SwatchAdapter.SwatchListener() {
            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public void onColorSelected(int color) {
                // Picking a colour while the blank toggle is on first restores the saved brush, so
                // the colour goes to a real brush. It also refreshes the brush list so its checked
                // item follows.
                if (toggleView.isSelected()) {
                    toggleView.setSelected(false);
                    blankView.setLayer(savedLayer);
                    layerAdapter.refreshChecked();
                }
                penConfig.setColor(color);
            }
        });
        colorList.setAdapter(colorAdapter);
        // Scrolls so that index 5, the default colour chosen above, is the first visible swatch.
        colorLlm.scrollToPositionWithOffset(5, 0);
        final int texturePadding = DensityUtils.dp2px(activity, 4);
        final RecyclerView effectList = (RecyclerView) panelView.findViewById(R.id.doodle_pen_dynamic_list);
        effectList.addItemDecoration(new SpaceItemDecoration2(texturePadding, true, false, texturePadding, texturePadding));
        effectList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new DownloadItemAdapter(activity, downloadItems, new DownloadItemAdapter.DownloadItemListener() {
            @Override
            public DownloadItem getSelectedItem() {
                // No texture shows as selected unless the current layer is an ImageLayer.
                return blankView.getLayer() instanceof ImageLayer ? ((ImageLayer) blankView.getLayer()).getDownloadItem() : null;
            }

            @Override
            public void onItemSelected(DownloadItem item) {
                if (toggleView.isSelected()) {
                    toggleView.setSelected(false);
                    blankView.setLayer(savedLayer);
                    layerAdapter.refreshChecked();
                }
                // A texture is applied only when the layer in use is an ImageLayer; otherwise the
                // tap only ends the blank toggle.
                if (blankView.getLayer() instanceof ImageLayer) {
                    ((ImageLayer) blankView.getLayer()).setDownloadItem(item);
                }
            }
        });
        effectList.setAdapter(effectAdapter);
        final int brushPadding = DensityUtils.dp2px(activity, 8);
        RecyclerView layerList = (RecyclerView) panelView.findViewById(R.id.doodle_pen_image_list);
        layerList.addItemDecoration(new SpaceItemDecoration2(brushPadding, true, false, brushPadding, brushPadding));
        layerList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        layerAdapter = new ImageResourceAdapter(activity, layerItems, new ImageResourceAdapter.ImageSelectListener() {
            @Override
            public BrushItem getSelectedItem() {
                return blankView.getLayer();
            }

            @Override
            public void onItemSelected(BrushItem layer) {
                // Image brushes swap the colour row for the texture row and get the first download
                // item if they have none yet, so downloadItems must not be empty. Any other brush
                // shows the colour row instead.
                if (layer instanceof ImageLayer) {
                    colorList.setVisibility(View.GONE);
                    effectList.setVisibility(View.VISIBLE);
                    ImageLayer imageLayer = (ImageLayer) layer;
                    if (imageLayer.getDownloadItem() == null) {
                        imageLayer.setDownloadItem(downloadItems.get(0));
                    }
                } else {
                    colorList.setVisibility(View.VISIBLE);
                    effectList.setVisibility(View.GONE);
                }
                blankView.setLayer(layer);
                // The new brush replaces whatever the toggle saved, so savedLayer is not restored
                // here; only the toggle's selected state is cleared.
                if (toggleView.isSelected()) {
                    toggleView.setSelected(false);
                }
            }
        });
        layerList.setAdapter(layerAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The label text doubles as the mode flag: when it equals the vignette_size string the bar
        // edits size, otherwise opacity. The preview appears only while dragging in size mode,
        // using the image or blank preview to match the current layer.
        if (modeLabel.getText().equals(activity.getString(R.string.vignette_size))) {
            penPreview.setConfig(blankView.getLayer() instanceof ImageLayer
                    ? penConfig.getImagePreview()
                    : penConfig.getBlankPreview());
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (modeLabel.getText().equals(activity.getString(R.string.vignette_size))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPinned() {
        // Asking whether the panel is pinned also resets brush history and clears the pending
        // path. The answer is always false.
        BrushManager.getInstance().reset();
        blankView.setPath(null);
        return false;
    }

    @Override
    public void updateUndoRedo(final int undoCount, final int redoCount) {
        // The update is posted to the UI thread so BrushManager can report from any thread. A
        // count above zero enables its button at full alpha; zero disables it at 0.4.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 160);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void hide() {
        // The edit bar and drawing are switched off together, and show switches both back on.
        panelRoot.setVisibility(View.GONE);
        blankView.setDrawingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Apply and cancel both reset brush history and then reach clearFontActions at the end.
        // Apply commits the drawn path to the view, while cancel drops it.
        if (v.getId() == R.id.edit_apply) {
            BrushManager.getInstance().reset();
            blankView.commit();
        } else if (v.getId() == R.id.edit_cancel) {
            BrushManager.getInstance().reset();
            blankView.setPath(null);
        } else if (v.getId() == R.id.edit_undo) {
            // Undo and redo hand the path returned by BrushManager to the view and return early,
            // skipping clearFontActions.
            blankView.setPath(BrushManager.getInstance().undo());
            return;
        } else if (v.getId() == R.id.edit_redo) {
            blankView.setPath(BrushManager.getInstance().redo());
            return;
        } else if (v.getId() == R.id.doodle_pen_text) {
            // The popup is created once and reused. Its toggle callback flips the mode and loads
            // the seek bar with that mode's stored value; for example, switching from size 20
            // shows opacity 100.
            if (textPopup == null) {
                textPopup = new OptionPopup(activity, new OptionPopup.PopupListener() {
                    @Override
                    public void onToggle() {
                        if (modeLabel.getText().equals(activity.getString(R.string.vignette_size))) {
                            modeLabel.setText(activity.getString(R.string.ratio));
                            sizeSeekBar.setProgress(penConfig.getOpacity());
                        } else {
                            modeLabel.setText(activity.getString(R.string.vignette_size));
                            sizeSeekBar.setProgress(penConfig.getSize());
                        }
                    }
                });
            }
            // The title mirrors the current mode at each tap.
            textPopup.setTitle(modeLabel.getText().equals(activity.getString(R.string.vignette_size))
                    ? activity.getString(R.string.vignette_size)
                    : activity.getString(R.string.ratio));
            textPopup.show(v);
            return;
        } else if (v.getId() == R.id.doodle_pen_toggle) {
            // Switch between the chosen brush and the blank layer, remembering the brush.
            if (!toggleView.isSelected()) {
                // Turning the toggle on stores the active brush before switching to blankLayer,
                // and turning it off puts that stored brush back. Either way the brush list
                // re-reads its checked item.
                savedLayer = blankView.getLayer();
                toggleView.setSelected(true);
                blankView.setLayer(blankLayer);
            } else {
                toggleView.setSelected(false);
                blankView.setLayer(savedLayer);
            }
            layerAdapter.refreshChecked();
            return;
        } else {
            // Any other view id leaves without clearing font actions.
            return;
        }
        activity.clearFontActions();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value label shows the raw progress in both modes. In size mode the preview is
        // rebuilt on each change so it tracks the drag.
        valueLabel.setText(String.valueOf(progress));
        if (modeLabel.getText().equals(activity.getString(R.string.vignette_size))) {
            penConfig.setSize(progress);
            penPreview.setConfig(blankView.getLayer() instanceof ImageLayer
                    ? penConfig.getImagePreview()
                    : penConfig.getBlankPreview());
        } else {
            // In opacity mode, progress is stored directly as the opacity.
            penConfig.setOpacity(progress);
        }
    }

    @Override
    public void show() {
        panelRoot.setVisibility(View.VISIBLE);
        blankView.setDrawingEnabled(true);
    }
}

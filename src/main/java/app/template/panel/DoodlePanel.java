/*
 * Drives a doodle editing panel on top of a DrawBlankView. The constructor builds one PenConfig
 * and gives it, with the first brush layer, to the draw view. It then wires the color, pattern and
 * brush-type lists and the undo, redo, eraser and mode controls. The mode label's text decides
 * whether the seek bar edits stroke size or opacity, and whether the pen preview appears. The
 * eraser toggle swaps the current layer for a blank layer and keeps the old one in savedItem, so
 * later color, pattern or brush picks can restore it. BrushManager reports undo and redo counts
 * through updateUndoRedo, while cancel and confirm reset its history before closing the panel.
 */
package app.template.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.List;

import app.photoeditor.adapter.DownloadItemAdapter;
import app.photoeditor.adapter.ImageResourceAdapter;
import app.photoeditor.adapter.SwatchAdapter;
import brush.BlankLayer;
import brush.BrushItem;
import brush.ImageLayer;
import decoration.SpaceItemDecoration2;
import doodle.BrushListProvider;
import doodle.BrushManager;
import doodle.ColorListProvider;
import doodle.DownloadItem;
import doodle.PenConfig;
import listener.SeekBarListener;
import panel.EditPanel;
import popup.OptionPopup;
import app.ids.ColorArrayIds;
import resources.LayoutRes;
import resources.StringRes;
import ids.ViewIds;

public class DoodlePanel implements EditPanel, View.OnClickListener, BrushManager.BrushListener, SeekBarListener {

    /**
     * rootView is the inflated menu handed out by getView; panelView is a separate view found in
     * the activity layout, and it is what show and hide toggle.
     */
    private View rootView;
    private TemplateActivity activity;
    private DrawBlankView drawView;
    private TextView modeText;
    private View panelView;
    private View undoButton, redoButton;
    private ImageView eraserToggle;
    private TextView valueText;
    private CustomSeekBar sizeSeekBar;
    private PenConfig brushConfig;
    /**
     * Layer that was active when the eraser was switched on; it stays null until the first eraser
     * press.
     */
    private BrushItem savedItem;
    /**
     * Blank layer swapped in as the eraser.
     */
    private BlankLayer emptyItem;
    private SwatchAdapter colorAdapter;
    private DownloadItemAdapter patternAdapter;
    private ImageResourceAdapter brushTypeAdapter;
    private DoodlePenPreviewView penPreview;
    private OptionPopup optionPopup;

    public DoodlePanel(TemplateActivity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.doodle_menu, null);
        // Index 5 of this array is both the default pen color and the swatch scrolled into view,
        // so the array needs at least six entries.
        int[] colors = activity.getResources().getIntArray(ColorArrayIds.doodle_colors);
        List<DownloadItem> patterns = ColorListProvider.getInstance(activity).getDownloadItems();
        List<BrushItem> brushTypes = BrushListProvider.getBrushes(activity);
        emptyItem = new BlankLayer(activity);
        panelView = activity.findViewById(ViewIds.doodle_layout);
        // Consumes every touch on the panel so it never reaches views underneath.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        panelView.findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        undoButton = panelView.findViewById(ViewIds.btn_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until updateUndoRedo reports a count above zero.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = panelView.findViewById(ViewIds.btn_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        drawView = activity.findViewById(ViewIds.draw_view);
        // Pixel sizes are converted from dp through DensityUtils; the size of 20 also becomes the
        // seek bar's starting progress below.
        brushConfig = new PenConfig()
                .setSpacing(4f)
                .setHardness(0.3f)
                .setColor(colors[5])
                .setOpacity(100)
                .setStrokeWidth(DensityUtils.dp2px(activity, 2f))
                .setMinWidth(DensityUtils.dp2px(activity, 30f))
                .setMinHeight(DensityUtils.dp2px(activity, 30f))
                .setMaxWidth(DensityUtils.dp2px(activity, 60f))
                .setSize(20);
        drawView.setPenConfig(brushConfig);
        // The first brush is the starting layer, so the brush list must not be empty.
        drawView.setLayer(brushTypes.get(0));
        // Registers this panel so BrushManager's callbacks, including updateUndoRedo, reach it.
        BrushManager.getInstance().addListener(this);
        penPreview = activity.findViewById(ViewIds.pen_preview);
        modeText = rootView.findViewById(ViewIds.tv_mode);
        modeText.setOnClickListener(this);
        valueText = rootView.findViewById(ViewIds.tv_size);
        sizeSeekBar = rootView.findViewById(ViewIds.seek_bar);
        sizeSeekBar.setProgress(brushConfig.getSize());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        eraserToggle = rootView.findViewById(ViewIds.btn_eraser);
        eraserToggle.setOnClickListener(this);
        // Eraser starts off, matching savedItem being unset.
        eraserToggle.setSelected(false);

        // 颜色值
        RecyclerView colorRv = rootView.findViewById(ViewIds.rv_color);
        int space1 = DensityUtils.dp2px(activity, 3f);
        colorRv.addItemDecoration(new SpaceItemDecoration2(space1, true, false, space1, space1));
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorRv.setLayoutManager(colorLayoutManager);
        // A color pick while the eraser is on first restores the saved layer and refreshes the
        // brush list's check marks, then sets the color on the shared config.
        colorAdapter = new SwatchAdapter(activity, colors, new SwatchAdapter.SwatchListener() {
            @Override
            public void onColorSelected(int color) {
                if (eraserToggle.isSelected()) {
                    eraserToggle.setSelected(false);
                    drawView.setLayer(savedItem);
                    brushTypeAdapter.refreshChecked();
                }
                brushConfig.setColor(color);
            }

            @Override
            public int getSelectedColor() {
                return brushConfig.getColor();
            }

        });
        colorRv.setAdapter(colorAdapter);
        // Scrolls so the default swatch at index 5 sits at the start of the list.
        colorLayoutManager.scrollToPositionWithOffset(5, 0);
        // 图案
        int space2 = DensityUtils.dp2px(activity, 4f);
        RecyclerView patternRv = rootView.findViewById(ViewIds.rv_pattern);
        patternRv.addItemDecoration(new SpaceItemDecoration2(space2, true, false, space2, space2));
        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        patternRv.setLayoutManager(patternLayoutManager);
        patternAdapter = new DownloadItemAdapter(activity, patterns, new DownloadItemAdapter.DownloadItemListener() {

            @Override
            public DownloadItem getSelectedItem() {
                // A pattern is reported as selected only while the current layer is an ImageLayer;
                // otherwise null is returned, so no pattern is highlighted.
                return (drawView.getLayer() instanceof ImageLayer) ? ((ImageLayer) drawView.getLayer()).getDownloadItem() : null;
            }

            @Override
            public void onItemSelected(DownloadItem item) {
                // Same eraser restore as for colors; the pattern is then applied only if the
                // restored layer is an ImageLayer.
                if (eraserToggle.isSelected()) {
                    eraserToggle.setSelected(false);
                    drawView.setLayer(savedItem);
                    brushTypeAdapter.refreshChecked();
                }
                if (drawView.getLayer() instanceof ImageLayer) {
                    ((ImageLayer) drawView.getLayer()).setDownloadItem(item);
                }
            }

        });
        patternRv.setAdapter(patternAdapter);
        // 笔刷
        int space3 = DensityUtils.dp2px(activity, 8f);
        RecyclerView brushTypeRv = rootView.findViewById(ViewIds.rv_brush);
        brushTypeRv.addItemDecoration(new SpaceItemDecoration2(space3, true, false, space3, space3));
        LinearLayoutManager brushTypeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        brushTypeRv.setLayoutManager(brushTypeLayoutManager);
        brushTypeAdapter = new ImageResourceAdapter(activity, brushTypes, new ImageResourceAdapter.ImageSelectListener() {
            @Override
            public void onItemSelected(BrushItem item) {
                // Image brushes show the pattern list instead of colors. If no pattern is set yet,
                // they get the first one, which needs a non-empty pattern list.
                if (item instanceof ImageLayer) {
                    colorRv.setVisibility(View.GONE);
                    patternRv.setVisibility(View.VISIBLE);
                    ImageLayer temp = (ImageLayer) item;
                    if (temp.getDownloadItem() == null) {
                        temp.setDownloadItem(patterns.get(0));
                    }
                } else {
                    colorRv.setVisibility(View.VISIBLE);
                    patternRv.setVisibility(View.GONE);
                }
                drawView.setLayer(item);
                // Picking a brush switches the eraser off without touching savedItem; the next
                // eraser press saves the layer again.
                if (eraserToggle.isSelected()) {
                    eraserToggle.setSelected(false);
                }
            }

            @Override
            public BrushItem getSelectedItem() {
                return drawView.getLayer();
            }

        });
        brushTypeRv.setAdapter(brushTypeAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Mode is read from the label text. The preview shows only in pen mode, because only then
        // does the seek bar change size.
        if (modeText.getText().equals(activity.getString(StringRes.pen))) {
            // The preview variant follows the layer type: the image preview for ImageLayer, the
            // blank preview otherwise.
            penPreview.setConfig(drawView.getLayer() instanceof ImageLayer ? brushConfig.getImagePreview() : brushConfig.getBlankPreview());
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (modeText.getText().equals(activity.getString(StringRes.pen))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPinned() {
        // Has a side effect: it clears the brush history and the current path before reporting
        // false.
        BrushManager.getInstance().reset();
        drawView.setPath(null);
        return false;
    }

    @Override
    public void updateUndoRedo(int undoCount, int redoCount) {
        // Posting to the UI thread lets the buttons be updated whatever thread BrushManager calls
        // from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A button is fully opaque and enabled only for a count above zero; for example,
                // undoCount 0 leaves undo at 0.4 alpha and disabled.
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);

                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 160f);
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
        panelView.setVisibility(View.GONE);
        // Drawing is switched off together with the panel's visibility, and back on in show.
        drawView.setDrawingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_cancel) {
            // Cancel drops the history and the uncommitted path without committing.
            BrushManager.getInstance().reset();
            drawView.setPath(null);
            activity.closeEditPanel();
        } else if (id == ViewIds.btn_undo) {
            // Undo and redo each return a path from BrushManager that replaces the one on the draw
            // view.
            drawView.setPath(BrushManager.getInstance().undo());
        } else if (id == ViewIds.btn_redo) {
            drawView.setPath(BrushManager.getInstance().redo());
        } else if (id == ViewIds.btn_confirm) {
            // Confirm clears the history, then commits the drawing to the draw view.
            BrushManager.getInstance().reset();
            drawView.commit();
            activity.closeEditPanel();
        } else if (id == ViewIds.tv_mode) {
            // The popup is created once and reused; its toggle flips the label and reloads the
            // seek bar from the config.
            if (optionPopup == null) {
                optionPopup = new OptionPopup(activity, new OptionPopup.PopupListener() {

                    @Override
                    public void onToggle() {
                        if (modeText.getText().equals(activity.getString(StringRes.pen))) {
                            modeText.setText(activity.getString(StringRes.eraser));
                            // In eraser mode the seek bar shows opacity, matching the opacity
                            // branch in onProgressChanged.
                            sizeSeekBar.setProgress(brushConfig.getOpacity());
                        } else {
                            modeText.setText(activity.getString(StringRes.pen));
                            sizeSeekBar.setProgress(brushConfig.getSize());
                        }
                    }

                });
            }
            // The popup title names the current mode.
            optionPopup.setTitle(modeText.getText().equals(activity.getString(StringRes.pen)) ?
                    activity.getString(StringRes.pen) : activity.getString(StringRes.eraser));
            optionPopup.show(v);
        } else if (id == ViewIds.btn_eraser) {
            // Switching on saves the current layer and swaps in the blank one; switching off
            // restores it. The brush list is refreshed in both cases.
            if (!eraserToggle.isSelected()) {
                savedItem = drawView.getLayer();
                eraserToggle.setSelected(true);
                drawView.setLayer(emptyItem);
            } else {
                eraserToggle.setSelected(false);
                drawView.setLayer(savedItem);
            }
            brushTypeAdapter.refreshChecked();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress in both modes.
        valueText.setText(String.valueOf(progress));
        if (modeText.getText().equals(activity.getString(StringRes.pen))) {
            // Pen mode: progress is the stroke size, and the preview is updated live; otherwise
            // progress becomes the opacity.
            brushConfig.setSize(progress);
            penPreview.setConfig(drawView.getLayer() instanceof ImageLayer ? brushConfig.getImagePreview() : brushConfig.getBlankPreview());
        } else {
            brushConfig.setOpacity(progress);
        }
    }

    @Override
    public void show() {
        panelView.setVisibility(View.VISIBLE);
        drawView.setDrawingEnabled(true);
    }

}

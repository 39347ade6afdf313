/*
 * Drives the freehand pen tool by wiring the pen panel's controls to one shared PenConfig and to
 * the DrawBlankView canvas, whose current layer decides what the pen paints with. The brush, color
 * and pattern lists, an eraser toggle and a single seek bar either edit that config or swap the
 * canvas layer. The eraser saves the previous layer so that color, pattern or eraser-off actions
 * can restore it. The panel registers with the BrushManager singleton, and updateUndoRedo mirrors
 * undo and redo counts on the buttons. OK commits the drawing, while cancel and isPinned reset the
 * manager and clear the path.
 */
package app.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.List;

import com.prisario.gallery.R;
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
import util.DensityUtils;

public class DoodlePenPanel implements EditPanel, View.OnClickListener, BrushManager.BrushListener, SeekBarListener {
    private FreestyleActivity activity;
    private View contentView, panelRoot;
    private DrawBlankView drawView;
    private OptionPopup sizePopup;
    private ImageView eraserButton;

    /**
     * Single pen state shared by the seek bar, the swatch list and the preview, and handed to the
     * canvas in the constructor.
     */
    private PenConfig penConfig;
    private DoodlePenPreviewView penPreview;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeLabel;
    private TextView sizeValueText;

    private SwatchAdapter colorAdapter;
    private DownloadItemAdapter patternAdapter;
    private ImageResourceAdapter brushAdapter;
    private View undoButton, redoButton;

    /**
     * Layer that was active when the eraser was turned on; it is null until then, and it is read
     * only while the eraser is selected, so it is always set whenever it is used.
     */
    private BrushItem lastBrush;
    /**
     * Layer placed on the canvas while the eraser button is selected.
     */
    private BlankLayer eraserBrush;

    public DoodlePenPanel(FreestyleActivity activity, DrawBlankView drawView) {
        this.activity = activity;
        this.drawView = drawView;

        // contentView holds the adjustable controls and is what getView returns; the title, undo
        // and redo buttons are looked up on a separate panel already present in the activity's
        // layout.
        this.contentView = activity.getLayoutInflater().inflate(R.layout.view_panel_pen, null);

        int[] colors = this.activity.getResources().getIntArray(R.array.pen_colors);
        List<DownloadItem> downloadItems = ColorListProvider.getInstance(this.activity).getDownloadItems();
        // brushItems must not be empty, because its first entry becomes the initial canvas layer.
        List<BrushItem> brushItems = BrushListProvider.getBrushes(this.activity);
        this.eraserBrush = new BlankLayer(this.activity);

        this.panelRoot = activity.findViewById(R.id.panel_tool_pen);
        // Swallow touches so they don't reach the canvas underneath.
        this.panelRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.panelRoot.findViewById(R.id.iv_title_ok).setOnClickListener(this);
        this.panelRoot.findViewById(R.id.iv_title_cancel).setOnClickListener(this);
        this.undoButton = this.panelRoot.findViewById(R.id.iv_panel_pen_undo);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled because nothing has been drawn yet;
        // updateUndoRedo enables them once counts rise above zero.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        this.redoButton = this.panelRoot.findViewById(R.id.iv_panel_pen_redo);
        this.redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        // Default pen uses the palette color at index 5, so pen_colors needs at least six entries,
        // and size 20, which the seek bar also starts at.
        penConfig = new PenConfig().setSpacing(4.0f).setHardness(0.3f)
                .setColor(colors[5]).setOpacity(100)
                .setStrokeWidth(DensityUtils.dp2px(activity, 2.0f))
                .setMinWidth(DensityUtils.dp2px(activity, 30.0f))
                .setMinHeight(DensityUtils.dp2px(activity, 30.0f))
                .setMaxWidth(DensityUtils.dp2px(activity, 60.0f))
                .setSize(20);
        drawView.setPenConfig(penConfig);
        drawView.setLayer(brushItems.get(0));
        BrushManager.getInstance().addListener(this);

        this.penPreview = activity.findViewById(R.id.drawpreview);
        this.sizeLabel = contentView.findViewById(R.id.brush_adjust_tv);
        this.sizeLabel.setOnClickListener(this);
        this.sizeValueText = contentView.findViewById(R.id.tv_percent);
        this.sizeSeekBar = contentView.findViewById(R.id.brush_adjust_seek_bar);
        this.sizeSeekBar.setProgress(penConfig.getSize());
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        this.eraserButton = contentView.findViewById(R.id.beauty_panel_iv_eraser);
        this.eraserButton.setOnClickListener(this);
        // The eraser starts off; its selected state is the only flag that the listeners below
        // check for eraser mode.
        eraserButton.setSelected(false);

        RecyclerView colorRecycler = contentView.findViewById(R.id.beauty_panel_eraser_rv_color);
        int d3 = DensityUtils.dp2px(activity, 3f);
        colorRecycler.addItemDecoration(new SpaceItemDecoration2(d3, true, false, d3, d3));
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        this.colorAdapter = new SwatchAdapter(this.activity, colors, new SwatchAdapter.SwatchListener() {
            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public void onColorSelected(int selectedColor) {
                // Picking a color while erasing first leaves eraser mode, restores the saved brush
                // and refreshes the brush list, so the new color lands on a drawing brush.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setLayer(lastBrush);
                    brushAdapter.refreshChecked();
                }

                penConfig.setColor(selectedColor);
            }
        });
        colorRecycler.setAdapter(this.colorAdapter);
        // Scrolls the color strip so that index 5, the default color, sits at the start.
        colorLayoutManager.scrollToPositionWithOffset(5, 0);

        d3 = DensityUtils.dp2px(this.activity, 4.0f);
        RecyclerView patternRecycler = contentView.findViewById(R.id.beauty_panel_eraser_rv_pattern);
        patternRecycler.addItemDecoration(new SpaceItemDecoration2(d3, true, false, d3, d3));
        patternRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.patternAdapter = new DownloadItemAdapter(this.activity, downloadItems, new DownloadItemAdapter.DownloadItemListener() {
            @Override
            public DownloadItem getSelectedItem() {
                // Only image layers carry a pattern, so for any other layer the list shows no
                // pattern as selected.
                return (drawView.getLayer() instanceof ImageLayer) ? ((ImageLayer) drawView.getLayer()).getDownloadItem() : null;
            }

            @Override
            public void onItemSelected(DownloadItem selectedItem) {
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setLayer(lastBrush);
                    brushAdapter.refreshChecked();
                }

                // If the current layer is not an image layer, the chosen pattern is not stored.
                if (drawView.getLayer() instanceof ImageLayer) {
                    ((ImageLayer) drawView.getLayer()).setDownloadItem(selectedItem);
                }
            }
        });
        patternRecycler.setAdapter(this.patternAdapter);

        d3 = DensityUtils.dp2px(this.activity, 8.0f);
        RecyclerView brushRecycler = contentView.findViewById(R.id.beauty_panel_eraser_rv_brush);
        brushRecycler.addItemDecoration(new SpaceItemDecoration2(d3, true, false, d3, d3));
        brushRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.brushAdapter = new ImageResourceAdapter(this.activity, brushItems, new ImageResourceAdapter.ImageSelectListener() {
            @Override
            public void onItemSelected(BrushItem selectedItem) {
                // Image layers paint with a pattern, so the pattern list replaces the color list.
                // A layer without a pattern yet gets the first download item, so downloadItems
                // must not be empty here.
                if (selectedItem instanceof ImageLayer) {
                    colorRecycler.setVisibility(View.GONE);
                    patternRecycler.setVisibility(View.VISIBLE);
                    if (((ImageLayer) selectedItem).getDownloadItem() == null) {
                        ((ImageLayer) selectedItem).setDownloadItem(downloadItems.get(0));
                    }
                } else {
                    colorRecycler.setVisibility(View.VISIBLE);
                    patternRecycler.setVisibility(View.GONE);
                }
                drawView.setLayer(selectedItem);
                // Choosing a brush ends eraser mode; lastBrush is left as it is and is overwritten
                // the next time the eraser is turned on.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                }
            }

            @Override
            public BrushItem getSelectedItem() {
                return drawView.getLayer();
            }

        });
        brushRecycler.setAdapter(this.brushAdapter);
    }

    /**
     * Shows the live preview only while the bar edits brush size; the preview config is the image
     * preview for image layers and the blank preview otherwise.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (sizeLabel.getText().equals(activity.getString(R.string.brush))) {
            penPreview.setConfig(drawView.getLayer() instanceof ImageLayer ? penConfig.getImagePreview() : penConfig.getBlankPreview());
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (sizeLabel.getText().equals(activity.getString(R.string.brush))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a discard: it clears all recorded strokes and the pending path, and it returns
     * false, so this panel is never pinned.
     */
    @Override
    public boolean isPinned() {
        BrushManager.getInstance().reset();
        drawView.setPath(null);
        return false;
    }

    /**
     * Posted to the UI thread so the view changes happen there, whichever thread calls this. A
     * zero count dims and disables its button; for example, undo 2 and redo 0 enables only undo.
     */
    @Override
    public void updateUndoRedo(int undoCount, int redoCount) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    @Override
    public View getView() {
        return this.contentView;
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
        this.panelRoot.setVisibility(View.GONE);
        this.drawView.setDrawingEnabled(false);
    }

    /**
     * Branches by view id. Undo and redo replace the canvas path with what BrushManager returns,
     * the size label opens the mode popup, and the eraser toggles eraser mode. Other ids except OK
     * and cancel do nothing. OK resets the manager and commits, cancel resets and clears the path,
     * and both then close through cancelOperation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_title_ok) {
            if (id == R.id.iv_panel_pen_undo) {
                this.drawView.setPath(BrushManager.getInstance().undo());
                return;
            } else if (id == R.id.iv_panel_pen_redo) {
                this.drawView.setPath(BrushManager.getInstance().redo());
                return;
            } else if (id != R.id.iv_title_cancel) {
                if (id == R.id.brush_adjust_tv) {
                    // The popup is built once and reused. Its toggle flips the label between brush
                    // and eraser and loads the matching value into the bar: size for brush,
                    // opacity otherwise.
                    if (this.sizePopup == null) {
                        this.sizePopup = new OptionPopup(activity, new OptionPopup.PopupListener() {
                            @Override
                            public void onToggle() {
                                if (sizeLabel.getText().equals(activity.getString(R.string.brush))) {
                                    sizeLabel.setText(activity.getString(R.string.eraser));
                                    sizeSeekBar.setProgress(penConfig.getOpacity());
                                } else {
                                    sizeLabel.setText(activity.getString(R.string.brush));
                                    sizeSeekBar.setProgress(penConfig.getSize());
                                }
                            }
                        });
                    }
                    // The popup title follows the current label, so it names the mode that the bar
                    // is editing now.
                    if (sizeLabel.getText().equals(activity.getString(R.string.brush))) {
                        this.sizePopup.setTitle(activity.getString(R.string.brush));
                    } else {
                        this.sizePopup.setTitle(activity.getString(R.string.eraser));
                    }
                    this.sizePopup.show(v);
                    return;
                } else if (id != R.id.beauty_panel_iv_eraser) {
                    return;
                } else {
                    // Turning the eraser on saves the current layer before swapping in
                    // eraserBrush, and turning it off restores that saved layer; the brush list is
                    // refreshed in both cases.
                    if (eraserButton.isSelected()) {
                        eraserButton.setSelected(false);
                        drawView.setLayer(lastBrush);
                    } else {
                        lastBrush = drawView.getLayer();
                        eraserButton.setSelected(true);
                        drawView.setLayer(eraserBrush);
                    }
                    brushAdapter.refreshChecked();
                }
                return;
            }
            BrushManager.getInstance().reset();
            drawView.setPath(null);
        } else {
            BrushManager.getInstance().reset();
            drawView.commit();
        }
        this.activity.cancelOperation();
    }

    /**
     * The label text sets what the bar means. Under the brush label, progress sets the size and
     * refreshes the preview; otherwise it sets the opacity. For example, dragging to 35 in brush
     * mode sets size 35 and shows "35".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.sizeValueText.setText(String.valueOf(progress));
        if (sizeLabel.getText().equals(activity.getString(R.string.brush))) {
            penConfig.setSize(progress);
            penPreview.setConfig(drawView.getLayer() instanceof ImageLayer ? penConfig.getImagePreview() : penConfig.getBlankPreview());
        } else {
            penConfig.setOpacity(progress);
        }
    }

    @Override
    public void show() {
        // show and hide pair the panel's visibility with enabling drawing on the canvas, so
        // strokes are taken only while the panel is visible.
        this.panelRoot.setVisibility(View.VISIBLE);
        this.drawView.setDrawingEnabled(true);
    }
}

/*
 * Hosts a doodle canvas drawn over the editor activity's current bitmap, with a horizontal list of
 * brush swatches, a size seek bar, an eraser toggle, undo and redo. initView builds the controls
 * and a DoodleView whose callback hands the saved bitmap back to the activity and closes the
 * panel. applyBrush turns the chosen list position, held in selectedBrushIndex, into a brush:
 * position 0 is a pixelated copy of the image, 1 is a mosaic built on a worker thread, and later
 * positions are tiled patterns. The eraser's selected state and selectedBrushIndex together decide
 * which swatch shows the selected mark. onAttach must run before initView, since every later step
 * reads editorActivity.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ScreenUtils;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import com.prisario.gallery.R;

import b7.ExitCallback;
import executor.TaskExecutor;
import helper.ColorPalette;
import helper.DoodleBrushFactory;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import ui.EventFragment;
import doodle.BrushBitmap;
import doodle.BrushMode;
import doodle.DoodleCallback;
import doodle.DoodleController;
import doodle.DoodleTouchHandler;
import doodle.DoodleView;
import doodle.DrawMode;
import draw.BrushEffect;
import draw.BrushStyle;
import draw.DoodleItem;

import java.util.List;

/**
 * 涂鸦编辑面板，支持画笔选择、大小调整、颜色选择、橡皮擦功能。
 * 使用 PhotoEditorActivity 作为上下文，初始化涂鸦画布并显示预览。
 */
public class DoodlePanelFragment extends EventFragment implements
        View.OnTouchListener, View.OnClickListener,
        DoodleView.DoodleListener, SeekBarListener {

    /**
     * Set in onAttach. Read by initView, by the brush builders and by the UI-thread posts of the
     * background task.
     */
    private PhotoEditorActivity editorActivity; // 编辑器 Activity

    private TextView sizeText; // 显示画笔大小
    private CustomSeekBar sizeSeekBar; // 调整画笔大小的 SeekBar
    private ImageView  eraserButton; // 橡皮擦按钮
    private RecyclerView colorList; // 颜色选择器
    private ColorAdapter colorAdapter;
    /**
     * Adapter position of the chosen swatch. It starts at 0, which matches the default brush set
     * at the end of initView. It is kept while the eraser is on, so turning the eraser off can
     * restore the same brush.
     */
    private int selectedBrushIndex; // 当前选中的画笔索引

    private FrameLayout doodleContainer;// 涂鸦容器
    private DoodleView doodleView; // 涂鸦画布
    private View undoButton; // 撤销按钮
    private View redoButton; // 重做按钮

    private BrushBitmap defaultBrush; // 默认画笔
    private BrushBitmap presetBrush; // 预设画笔
    private DoodlePenPreviewView penPreview; // 画笔预览视图
    /**
     * One shared instance. Every brush builder resets the canvas effect to it before creating a
     * brush.
     */
    private NullBrushEffect nullEffect; // 空效果

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_panel_doodle;
    }

    /**
     * 限制触摸事件，防止穿透。。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the panel root stops touches from reaching views beneath the
        // panel.
        return true;
    }

    /**
     * 页面载入时候的创建
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        // 获取编辑图片
        Bitmap bitmap = editorActivity.getEditBitmap();

        // 初始化画笔大小控件
        sizeText = view.findViewById(R.id.doodle_size_text);
        sizeSeekBar = view.findViewById(R.id.doodle_size_seek_bar);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        // 设置橡皮擦按钮
        eraserButton = view.findViewById(R.id.doodle_eraser_image);
        eraserButton.setOnClickListener(this);
        // 初始化画笔颜色列表
        int spacing = DensityUtils.dp2px(editorActivity, 4);
        colorList = view.findViewById(R.id.doodle_color_list);
        colorList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        colorList.setHasFixedSize(true);
        // Orientation 0 is horizontal, so the swatches scroll sideways.
        colorList.setLayoutManager(new LinearLayoutManager(editorActivity, 0, false));
        colorAdapter = new ColorAdapter();
        colorList.setAdapter(colorAdapter);

        // 设置工具按钮
        view.findViewById(R.id.back_image).setOnClickListener(this);
        view.findViewById(R.id.ok_image).setOnClickListener(this);
        undoButton = view.findViewById(R.id.doodle_undo_image);
        undoButton.setOnClickListener(this);
        // Both history buttons start dimmed and disabled until updateUndoRedoState reports steps.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = view.findViewById(R.id.doodle_redo_image);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        // 初始化涂鸦画布，设置回调
        DoodleCallback callback = new DoodleCallback() {
            @Override
            public void onSave(DoodleItem item, Bitmap bitmap, Runnable render) {
                // Hands the finished bitmap to the activity and closes the panel. The item and
                // render arguments are not used here.
                editorActivity.setEditedBitmap(bitmap);
                closeFragment();
            }

            @Override
            public void onPrepare(DoodleItem item) {
                // Each new stroke takes its width from the seek bar's current position, converted
                // the same way as in onProgressChanged.
                item.setStrokeSize(toBrushSize(sizeSeekBar.getProgress()));
            }
        };
        doodleView = new DoodleView(editorActivity, bitmap, true, callback, null);

        // 设置涂鸦监听
        doodleView.setListener(this);
        DoodleController controller = new DoodleController(doodleView, null);
        // The touch handler gets a controller that wraps this same view, so gestures drive this
        // canvas.
        doodleView.setTouchHandler(new DoodleTouchHandler(editorActivity, controller));
        // 初始化空画笔效果
        nullEffect = new NullBrushEffect();
        doodleView.setBrushEffect(nullEffect);
        doodleView.setDrawMode(DrawMode.HAND_WRITE);
        doodleContainer = view.findViewById(R.id.doodle_layout);
        doodleContainer.addView(doodleView);
        // Must come after the DoodleView is constructed, because createScaledBrush reads the
        // bitmap through doodleView.
        defaultBrush = createScaledBrush(12);
        doodleView.setBrush(defaultBrush);
    }

    /**
     * 将进度转换为画笔大小（乘以缩放比例）。
     *
     * @param progress SeekBar 进度值
     * @return 画笔大小
     */
    public float toBrushSize(int progress) {
        // Maps progress linearly and multiplies by the canvas scale. Progress 0 gives 10 × scale,
        // progress 40 gives 30 × scale, and each step adds 0.5 × scale.
        return (progress + 20) / 2.0f * doodleView.getScale();
    }

    /**
     * 创建缩放的画笔。
     *
     * @param pixelSize dp 单位的画笔大小
     * @return 缩放的 BrushBitmap
     */
    private BrushBitmap createScaledBrush(int pixelSize) {
        // 设置画笔效果为空
        doodleView.setBrushEffect(nullEffect);
        // Shrinks the image so that each kept pixel stands for one block of pixelSize screen
        // pixels, then pairs it with a matrix that scales it back up by the same factor.
        int imageWidth = doodleView.getBitmap().getWidth();
        int imageHeight = doodleView.getBitmap().getHeight();
        // pixelSize becomes screen pixels. The next statement counts blocks as screen width /
        // pixelSize when the image is wider than the screen, and as image width / pixelSize
        // otherwise. Math.max(1, …) keeps the divisor positive when one block is wider than that
        // width. Example: a 2160-wide image on a 1080-wide screen with pixelSize 36 gives 30
        // blocks and scale 72.
        pixelSize = DensityUtils.dp2px(editorActivity, pixelSize);
        // 若图片宽度超过屏幕宽度，则按屏幕宽度计算分块数（整数除法）
        float scale = imageWidth / (float) Math.max(1, imageWidth > ScreenUtils.getScreenWidth(editorActivity)
                ? ScreenUtils.getScreenWidth(editorActivity) / pixelSize : imageWidth / pixelSize);
        // 设置缩放矩阵
        Matrix matrix;
        matrix = new Matrix();
        // Downscales by 1/scale, so 2160 px becomes 30 px wide in the example.
        matrix.setScale(1f / scale, 1f / scale);
        // With filter set to false, the resize samples without smoothing, so each kept pixel
        // becomes a hard-edged block.
        Bitmap scaledImage =
                Bitmap.createBitmap(doodleView.getBitmap(),0,0,
            imageWidth, imageHeight, matrix, false);
        // 若缩放后的图片宽度仍小于200，则进一步放大
        if (scaledImage.getWidth() < 200) {
            // A result narrower than 200 px is enlarged to exactly 200 wide, and scale is divided
            // by the same factor so that scale × width still equals the image width. In the
            // example, 30 px gives a factor of about 6.67, and scale 72 becomes 10.8.
            int desiredSize  = 200;
            float scaleFactor = desiredSize  / (float) scaledImage.getWidth();
            matrix.setScale(scaleFactor, scaleFactor);
            scaledImage =
                    Bitmap.createBitmap(scaledImage,0,0,
                            scaledImage.getWidth(), scaledImage.getHeight(), matrix, false);
            // 更新缩放比例
            scale = scale / scaleFactor;
        }
        // The final matrix enlarges the brush bitmap back to image size: 200 × 10.8 = 2160 in the
        // example.
        matrix.setScale(scale, scale);
        BrushBitmap brush = new BrushBitmap(scaledImage, matrix);
        brush.setScale(scale);

        return brush;
    }

    /**
     * 创建平铺画笔（用于图案画笔）。
     *
     * @param bitmapResId 图案图片资源id
     * @return 平铺的 BrushBitmap
     */
    private BrushBitmap createTiledBrush(int bitmapResId)  {
        // 设置画笔效果为空
        doodleView.setBrushEffect(nullEffect);
        // scale is image width over screen width, capped at 1. The pattern is drawn at 1/scale and
        // repeats on both axes. A 540-wide image on a 1080-wide screen gives scale 0.5 and doubles
        // the tile. Any image at least as wide as the screen leaves the tile at its decoded size.
        int imageWidth = doodleView.getBitmap().getWidth();
        float scale = imageWidth / (float) ScreenUtils.getScreenWidth(editorActivity);
        // 确保缩放比例不超过 1
        if (scale > 1f) {
            scale = 1f;
        }
        Bitmap tiledImage = BitmapFactory.decodeResource(editorActivity.getResources(),
                bitmapResId, new BitmapFactory.Options() {{
                // ARGB_8888 gives each pixel full 8-bit channels, including alpha.
                inPreferredConfig = Bitmap.Config.ARGB_8888;
            }});
        Matrix matrix = new Matrix();
        matrix.setScale(1f / scale, 1f / scale);
        BrushBitmap brush = new BrushBitmap(tiledImage, matrix, Shader.TileMode.REPEAT,  Shader.TileMode.REPEAT);
        brush.setScale(scale);
        return brush;
    }

    /**
     * 创建马赛克画笔。
     *
     * @param pixelSize 马赛克块大小
     * @return 马赛克 BrushBitmap
     */
    private BrushBitmap createMosaicBrush(int pixelSize) {
        // Called only from the worker task in applyBrush, so it runs off the UI thread.
        return new BrushBitmap(DoodleBrushFactory.create(doodleView.getBitmap(), pixelSize, 6));
    }

    /**
     * 切换为指定索引的画笔。
     *
     * @param index 画笔索引
     */
    private void applyBrush(int index) {
        // A new BrushBitmap is built for every pattern pick. The first two kinds are cached in
        // fields and rebuilt only when the field is null.
        if (index == 0) {
            if (defaultBrush == null) {
                defaultBrush = createScaledBrush(12);
            }
            doodleView.setBrushMode(BrushMode.BRUSH);
            doodleView.setBrush(defaultBrush);
        } else if (index == 1) {
            doodleView.setBrushMode(BrushMode.BRUSH);
            if (presetBrush == null) {
                doodleView.setBrushEffect(nullEffect);
                // The mosaic is built on TaskExecutor. Until it finishes, the canvas keeps its
                // previous brush, with the effect reset.
                TaskExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        presetBrush = createMosaicBrush(5);
                        editorActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // By the time the mosaic is ready, the user may have picked
                                // another swatch or the eraser. The brush is applied only if
                                // position 1 is still the live choice.
                                if (selectedBrushIndex == 1 && !eraserButton.isSelected()) {
                                    doodleView.setBrush(presetBrush);
                                }
                            }
                        });
                    }
                });
            } else {
                doodleView.setBrush(presetBrush);
            }
        } else {
            doodleView.setBrushMode(BrushMode.BRUSH);
            // Positions from 2 onward index patterns from its start, so position 2 uses
            // patterns[0].
            doodleView.setBrush(createTiledBrush(colorAdapter.patterns[index - 2]));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The preview is created once and reused. It is added to the container for each drag and
        // removed when the drag ends.
        if (penPreview == null) {
            penPreview = new DoodlePenPreviewView(editorActivity, null);
            int size = DensityUtils.dp2px(editorActivity, 80);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, 17);
            penPreview.setLayoutParams(params);
        }
        doodleContainer.addView(penPreview);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        doodleContainer.removeView(penPreview);
    }

    /**
     * eventBusRegistered is read after showExitDialog. If the exit callback runs at once, the flag is
     * already true and this returns false.
     */
    @Override
    public boolean isReloadable() {
        // The OK button also sets eventBusRegistered, so once a save has begun the exit dialog is
        // no longer offered.
        if (!eventBusRegistered) {
            showExitDialog(new ExitCallback() {
                public void onConfirm() {
                    eventBusRegistered = true;
                    closeFragment();
                }
            });
        }
        return !eventBusRegistered;
    }

    /**
     * 更新撤销和重做按钮的状态。
     *
     * @param undoCount 可撤销步骤数
     * @param redoCount 可重做步骤数
     */
    public void updateUndoRedoState(int undoCount, int redoCount) {
        // Alpha 0.4 marks a button with nothing to undo or redo. A positive count gives full
        // opacity and enables the button.
        undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
        undoButton.setEnabled(undoCount > 0);
        redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
        redoButton.setEnabled(redoCount > 0);
    }

    /**
     * 绑定 Activity 上下文。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhotoEditorActivity. Any other host throws
        // ClassCastException here.
        editorActivity = (PhotoEditorActivity) context;
    }

    /**
     * 处理按钮点击事件。
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.doodle_eraser_image) {
            // Turning the eraser off restores the brush for selectedBrushIndex. Turning it on
            // switches the canvas to eraser mode and leaves the stored brush untouched.
            if (eraserButton.isSelected()) {
                eraserButton.setSelected(false);
                applyBrush(selectedBrushIndex);
            } else {
                eraserButton.setSelected(true);
                doodleView.setBrushMode(BrushMode.ERASER);
            }
            // Refreshed in both branches, because the swatch's selected mark is hidden while the
            // eraser is on.
            colorAdapter.refreshSelection();
        } else if (id == R.id.back_image) {
            closeFragment();
        } else if (id == R.id.ok_image) {
            // The flag is set before save, so isReloadable no longer asks for confirmation while
            // the save completes.
            eventBusRegistered = true;
            doodleView.save();
        } else if (id == R.id.doodle_undo_image) {
            doodleView.undo();
        } else if (id == R.id.doodle_redo_image) {
            doodleView.redo();
        }
    }

    /**
     * 销毁时回收画笔资源。
     */
    @Override
    public void onDestroy() {
        // Recycles the cached default and mosaic bitmaps. The isRecycled checks keep a second pass
        // from recycling twice.
        if (defaultBrush != null && !defaultBrush.getBitmap().isRecycled()) {
            defaultBrush.getBitmap().recycle();
            defaultBrush = null;
        }
        if (presetBrush != null && !presetBrush.getBitmap().isRecycled()) {
            presetBrush.getBitmap().recycle();
            presetBrush = null;
        }
        super.onDestroy();
    }

    /**
     * 空画笔效果，不做任何处理。
     */
    private class NullBrushEffect implements BrushEffect {
        @Override
        public void applyPaint(BrushStyle style, Paint paint) {

        }

        @Override
        public BrushEffect copy() {
            // The effect is stateless, so returning the same instance works as a copy.
            return this;
        }

        @Override
        public void draw(Canvas canvas, DoodleItem doodleItem) {
        }
    }

    /**
     * 进度条变化监听器。
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Pushes the converted width to the canvas, while sizeText shows the raw progress rather
        // than the converted width.
        float brushSize = toBrushSize(progress);
        // The preview exists once a drag has started; a change from the keys comes without one.
        if (penPreview != null) {
            penPreview.setConfig(progress);
        }
        doodleView.setBrushSize(brushSize);
        sizeText.setText(String.valueOf(progress));
    }

    /**
     * 颜色选择适配器。
     */
    class ColorAdapter extends RecyclerView.Adapter {

        /**
         * The item count follows colors.length. applyBrush reads patterns from position 2 onward.
         */
        private int[] colors = ColorPalette.getColors();
        private int[] patterns = ColorPalette.getPatterns();

        public void bindColor(ColorViewHolder holder, int position) {
            holder.bindColor(position);
        }

        public void bindColorWithPayloads(ColorViewHolder holder, int position, List payloads) {
            // Empty payloads fall back to the adapter default, which runs the full two-argument
            // bind. The "check" payload from refreshSelection only updates the selected mark and
            // leaves the background unchanged.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(editorActivity).
                    inflate(R.layout.item_doodle_color_list, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColor((ColorViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindColorWithPayloads((ColorViewHolder) holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        private void refreshSelection() {
            // Sends the "check" payload to every item, so each one redraws only its mark.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    /**
     * 颜色选择项视图持有者。
     */
    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.doodle_color_image);
            itemView.setOnClickListener(this);
        }

        public void updateSelection(int position) {
            // Marked only when this position is the chosen brush and the eraser is off.
            if (selectedBrushIndex == position && !eraserButton.isSelected()) {
                colorView.setImageResource(R.drawable.vector_doodle_brush_selected);
            } else {
                colorView.setImageDrawable(null);
            }
        }

        public void bindColor(int colorResId) {
            // The argument is the adapter position. It indexes the adapter's colors array to set
            // the background.
            colorView.setBackgroundResource(colorAdapter.colors[colorResId]);
            updateSelection(colorResId);
        }

        public void onClick(View v) {
            int index = getAdapterPosition();
            // Re-tapping the active swatch with the eraser off does nothing. With the eraser on,
            // the same tap turns the eraser off and restores the brush.
            if (selectedBrushIndex == index && !eraserButton.isSelected()) {
                return;
            }
            eraserButton.setSelected(false);
            selectedBrushIndex = index;
            applyBrush(getAdapterPosition());
            colorAdapter.refreshSelection();
        }

    }
}

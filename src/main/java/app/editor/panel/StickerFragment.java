/*
 * Lets the user cut a sticker out of the photo being edited, using one of two tabs. Tab 0 paints a
 * freehand mask on a CutoutView, and StickerManager keeps its undo/redo history. Tab 1 picks a cut
 * shape for a CutoutShapeView from a horizontal shape list. Both save paths render the visible
 * view's bitmap on TaskExecutor and then return to the UI thread. One path writes a PNG sticker
 * file and reports it to the activity; the other passes the bitmap to a CutoutPresenter. Two
 * per-tab flags gate the save button. The StickerManager singleton holds this fragment as its
 * listener from initView until onDestroyView.
 */
package app.editor.panel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.prisario.photoeditor.view.navigation.NavigationLayout;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.io.File;
import java.util.List;

import b7.ExitCallback;
import brush.ImageSticker;
import brush.TextSticker;
import decoration.SpaceItemDecoration2;
import drawable.LoadingDrawable;
import event.EventBus;
import event.RefreshEvent;
import executor.TaskExecutor;
import helper.AppConfig;
import helper.ImageUtils;
import utils.PathUtils;
import history.HistoryListener;
import manager.StickerManager;
import presenter.CutoutPresenter;
import com.prisario.gallery.R;
import listener.SeekBarListener;
import shape.StickerShape;
import shape.StickerShapeProvider;
import ui.EventFragment;
import util.DensityUtils;
import util.ToastUtils;

/**
 * The two tabs share one save button. Each tab keeps its own enabled flag, and onTabSelected
 * applies the flag of the tab being shown.
 */
public class StickerFragment extends EventFragment implements View.OnClickListener, HistoryListener, StickerManager.StickerListener, SeekBarListener, CutoutShapeView.OnCutoutShapeListener {
    /**
     * Assigned in onAttach; initView and every callback use it as both Context and host.
     */
    private PhotoEditorActivity activity;
    /**
     * Null until the first menu save, and replaced with a new presenter on every menu save;
     * isReloadable and onActivityResult check it for null.
     */
    private CutoutPresenter cutoutPresenter;
    private NavigationLayout navigationLayout;

    /**
     * Cleared by saveSticker on the paint tab and set again by onHistoryChanged, so the paint tab
     * can save again only after a history change.
     */
    private boolean mainTabEnabled = true;
    /**
     * Cleared by saveSticker on the shape tab and set again by enableSaveButton when a shape item
     * is tapped.
     */
    private boolean shapeTabEnabled = true;

    /**
     * Stays null unless showLoading actually showed the tip, hence the null checks before
     * cancelling.
     */
    private ValueAnimator loadingAnimator;
    private ImageView undoButton, redoButton, saveButton;
    private AlphaFrameLayout alphaLayout;
    private ImageView alphaButton;
    private DoodlePenPreviewView penPreview;
    private CutoutView cutoutView;
    private TextView paintTab, shapeTab;
    private CutoutShapeView cutoutShapeView;
    private RecyclerView shapeList;
    private StickerShapeAdapter shapeAdapter;
    private LinearLayout bottomBar, loadingView;
    private TextView alphaText, penSizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cutout;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so touches do not fall
        // through to views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_menu_save).setOnClickListener(this);
        undoButton = view.findViewById(R.id.iv_undo);
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha until onHistoryChanged reports
        // counts above zero.
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);

        redoButton = view.findViewById(R.id.iv_redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);

        saveButton = view.findViewById(R.id.iv_save);
        loadingView = view.findViewById(R.id.loading_layout);
        saveButton.setOnClickListener(this);
        // Tapping the save tip dismisses it; see the loading_layout branch in onClick.
        loadingView.setOnClickListener(this);
        alphaLayout = view.findViewById(R.id.alpha_bar_layout);
        alphaButton = view.findViewById(R.id.iv_alpha);
        alphaButton.setOnClickListener(this);

        cutoutView = view.findViewById(R.id.cutout_view);
        // Zoom is limited to 0.3x–4x, pen size to 5–60 dp and offset to 0–10 dp, with a starting
        // pen size of 50 and alpha of 50.
        cutoutView.getPaintConfig().setMaxScale(4.0f).setMinScale(0.3f).setMinPenSize(DensityUtils.dp2px(activity, 5.0f)).setMaxPenSize(DensityUtils.dp2px(activity, 60.0f)).setPenSize(50).setMinOffset(DensityUtils.dp2px(activity, 0.0f)).setMaxOffset(DensityUtils.dp2px(activity, 10.0f)).setAlpha(50);
        // Both views start from the same edit bitmap, so switching tabs starts the cut from the
        // same image.
        cutoutView.setBitmap(activity.getEditBitmap());
        // From here on the singleton calls back into this fragment, for example through
        // onHistoryChanged.
        StickerManager.getInstance().setListener(this);
        penPreview = view.findViewById(R.id.iv_eraser_preview);

        cutoutShapeView = view.findViewById(R.id.cutout_shape_view);
        cutoutShapeView.setListener(this);
        cutoutShapeView.setBitmap(activity.getEditBitmap());
        // The two text tabs swap the brush on cutoutView and move the highlight background; see
        // the tv_add_paint and tv_add_bitmap branches in onClick.
        shapeTab = view.findViewById(R.id.tv_add_paint);
        shapeTab.setOnClickListener(this);

        paintTab = view.findViewById(R.id.tv_add_bitmap);
        paintTab.setOnClickListener(this);
        bottomBar = view.findViewById(R.id.bottom_bar_layout);
        shapeList = view.findViewById(R.id.rv_cutout_list);
        int space = DensityUtils.dp2px(activity, 10.0f);
        shapeList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // Puts 10 dp of spacing around the horizontal shape items.
        shapeList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        shapeList.setLayoutManager(linearLayoutManager);
        shapeAdapter = new StickerShapeAdapter(activity);
        shapeList.setAdapter(shapeAdapter);

        SeekBar seekBar1 = view.findViewById(R.id.pen_size_seek_bar);
        SeekBar seekBar2 = view.findViewById(R.id.alpha_seek_bar);
        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        alphaText = view.findViewById(R.id.opacity_value);
        penSizeText = view.findViewById(R.id.pen_size_value);

        navigationLayout = view.findViewById(R.id.add_panel_navigation);
        navigationLayout.setListener(this);
        // Shows the save tip only if AppConfig still flags it as unseen.
        showLoading(true);
    }

    /**
     * Handles the back action. It returns true when the fragment consumed it: by dismissing an
     * open presenter, or by opening the exit dialog while eventBusRegistered is false. Confirming
     * the dialog sets the flag and closes the fragment. Once the flag is true, this returns false.
     */
    @Override
    public boolean isReloadable() {
        if (cutoutPresenter != null && cutoutPresenter.isShowing()) {
            cutoutPresenter.dismiss();
            return true;
        }
        if (!eventBusRegistered) {
            showExitDialog(new ExitCallback() {
                @Override
                public void onConfirm() {
                    eventBusRegistered = true;
                    closeFragment();
                }
            });
        }
        return !eventBusRegistered;
    }


    /**
     * Posts to the UI thread, so the call may come from any thread. Each button is enabled at full
     * alpha only when its count is above zero; for example, undo 2 and redo 0 enables undo and
     * dims redo. Any history change also makes the paint tab savable again.
     */
    @Override
    public void onHistoryChanged(final int undoCount, final int redoCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(undoCount > 0);
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                mainTabEnabled = true;
                saveButton.setEnabled(true);
            }
        });
    }

    /**
     * Reselecting the current tab is ignored. Position 0 shows the paint tools and position 1
     * shows the shape list and shape view. Any other position only updates the selected index.
     */
    @Override
    public void onTabSelected(int pos) {
        if (navigationLayout.getSelectedIndex() == pos) {
            return;
        }
        navigationLayout.setSelectedIndex(pos);
        if (pos == 0) {
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            shapeList.setVisibility(View.INVISIBLE);
            cutoutView.setVisibility(View.VISIBLE);
            alphaButton.setVisibility(View.VISIBLE);
            // The alpha bar layout is unlocked on the paint tab and locked on the shape tab, where
            // the alpha button is hidden.
            alphaLayout.setLocked(false);
            cutoutShapeView.setVisibility(View.GONE);
            saveButton.setEnabled(mainTabEnabled);
        } else if (pos == 1) {
            undoButton.setVisibility(View.INVISIBLE);
            redoButton.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            shapeList.setVisibility(View.VISIBLE);
            cutoutView.setVisibility(View.GONE);
            alphaButton.setVisibility(View.GONE);
            alphaLayout.setLocked(true);
            cutoutShapeView.setVisibility(View.VISIBLE);
            saveButton.setEnabled(shapeTabEnabled);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, otherwise this cast throws. initView depends on
        // this field, and onAttach runs before it.
        this.activity = (PhotoEditorActivity) context;
    }

    /**
     * Dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            closeFragment();
        } else if (id == R.id.iv_menu_save) {
            activity.showLoading(true);
            // Renders the result off the main thread. Visibility picks the source, because
            // cutoutView is VISIBLE only on the paint tab. The presenter is then built and shown
            // on the UI thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        final Bitmap bitmap = cutoutView.getResultBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoading(false);
                                cutoutPresenter = new CutoutPresenter(activity, StickerFragment.this);
                                cutoutPresenter.show(bitmap);
                            }
                        });
                    } else {
                        final Bitmap bitmap = cutoutShapeView.getResultBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showLoading(false);
                                cutoutPresenter = new CutoutPresenter(activity, StickerFragment.this);
                                cutoutPresenter.show(bitmap);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.iv_undo) {
            // StickerManager returns the stored state and cutoutView redraws from it; redo follows
            // the same path.
            cutoutView.restoreState(StickerManager.getInstance().undo());
        } else if (id == R.id.iv_redo) {
            cutoutView.restoreState(StickerManager.getInstance().redo());
        } else if (id == R.id.iv_save) {
            saveSticker();
        } else if (id == R.id.loading_layout) {
            showLoading(false);
        } else if (id == R.id.iv_alpha) {
            // Toggles the alpha bar first, then mirrors its new state in the button's selected
            // state.
            alphaLayout.toggleAlpha();
            alphaButton.setSelected(alphaLayout.isAlphaShown());
        } else if (id == R.id.tv_add_paint) {
            // The tv_add_paint tab installs a TextSticker brush and takes the highlight; the
            // tv_add_bitmap branch below installs an ImageSticker.
            cutoutView.setBrush(new TextSticker(activity));
            shapeTab.setBackgroundResource(R.drawable.solid_navigation_select_shap);
            paintTab.setBackground(null);
        } else if (id == R.id.tv_add_bitmap) {
            cutoutView.setBrush(new ImageSticker(activity));
            shapeTab.setBackground(null);
            paintTab.setBackgroundResource(R.drawable.solid_navigation_select_shap);
        }
    }

    /**
     * Called by StickerShapeHolder when a shape item changes the cut, which makes the shape tab
     * savable again.
     */
    @Override
    public void enableSaveButton() {
        shapeTabEnabled = true;
        saveButton.setEnabled(true);
    }

    /**
     * Builds a path in the "CustomSticker" directory, named with the current milliseconds and no
     * extension, and creates the directory if it is missing. Two calls in the same millisecond
     * return the same path.
     */
    protected String createStickerFile() {
        String filename = String.valueOf(System.currentTimeMillis());
        File file = new File(PathUtils.getDirectory("CustomSticker"), filename);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Clears only the current tab's flag and disables the button, so the same result cannot be
     * saved twice before an edit. It hides the save tip, then renders and writes a PNG off the
     * main thread.
     */
    private void saveSticker() {
        if (navigationLayout.getSelectedIndex() == 0) {
            mainTabEnabled = false;
        } else {
            shapeTabEnabled = false;
        }
        saveButton.setEnabled(false);
        showLoading(false);
        activity.showLoading(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (cutoutView.getVisibility() == View.VISIBLE) {
                    bitmap = cutoutView.getResultBitmap();
                } else {
                    bitmap = cutoutShapeView.getResultBitmap();
                }
                String file = createStickerFile();
                ImageUtils.saveBitmap(bitmap, new File(file), Bitmap.CompressFormat.PNG, false);
                // Back on the UI thread it hides loading, shows a toast, posts a RefreshEvent so
                // listeners can reload, and hands the file path to the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLoading(false);
                        ToastUtils.show(activity, activity.getString(R.string.cutout_saved));
                        EventBus.getDefault().post(RefreshEvent.create());
                        activity.onStickerSaved(file);
                    }
                });
            }
        });
    }

    // Shows the bouncing save tip once; hiding it also marks it as seen.
    private void showLoading(boolean show) {
        // Returns early once AppConfig marks the tip as seen, so the tip appears at most once.
        if (show) {
            if (!AppConfig.getInstance().isShowSaveTip()) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setBackground(new LoadingDrawable(activity));
            // Moves the tip between 0 and 10 px vertically, reversing every 500 ms for up to 10000
            // repeats.
            loadingAnimator = ValueAnimator.ofInt(0, 10);
            loadingAnimator.setRepeatCount(10000);
            loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            loadingAnimator.setDuration(500L);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();
                    loadingView.setTranslationY(value);
                }
            });
            loadingAnimator.start();
            // Marks the tip as seen as soon as it is shown, not only when it is dismissed.
            AppConfig.getInstance().setShowSaveTip(false);
        } else {
            AppConfig.getInstance().setShowSaveTip(false);
            loadingView.setVisibility(View.GONE);
            // Null when the tip was never shown; otherwise the animation stops and its listeners
            // are removed.
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
                loadingAnimator.removeAllListeners();
            }
        }
    }

    /**
     * Only request code 49 with RESULT_OK and data is handled. The selected Photo's data is passed
     * to the open presenter as its background, and nothing happens if no presenter exists yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 49 && Activity.RESULT_OK == resultCode && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null && cutoutPresenter != null) {
                cutoutPresenter.setBackgroundPath(photo.getData());
            }
        }
    }

    /**
     * Cancels the tip animation first so its update listener stops moving loadingView once the
     * view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator.removeAllUpdateListeners();
        }
        super.onDestroyView();
        // Releases the shared StickerManager, which was holding this fragment as its listener
        // since initView.
        StickerManager.getInstance().release();
    }

    /**
     * Labels show progress + 1, so progress 0 shows 1 and progress 49 shows 50. Only user drags
     * write into the paint config; programmatic changes update just the label. Any seek bar other
     * than pen size is treated as the alpha bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.pen_size_seek_bar) {
            penSizeText.setText(String.valueOf(progress + 1));
            if (fromUser) {
                cutoutView.getPaintConfig().setPenSize(progress + 1);
                // Refreshes the pen preview with the size the config now holds.
                penPreview.setConfig(cutoutView.getPaintConfig().getPenSize());
            }
        } else {
            alphaText.setText(String.valueOf(progress + 1));
            if (fromUser) {
                cutoutView.getPaintConfig().setAlpha(progress + 1);
            }
        }
    }


    /**
     * The pen preview is visible only while the pen-size bar is being dragged; onStopTrackingTouch
     * hides it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.pen_size_seek_bar) {
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.pen_size_seek_bar) {
            penPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the provider's shapes after one extra leading item. Item count is shapes.size() + 1,
     * so five shapes give six items and position 3 binds shapes.get(2).
     */
    private class StickerShapeAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        /**
         * Raw list whose elements are cast to StickerShape where they are read.
         */
        private List shapes = StickerShapeProvider.getShapes();

        /**
         * Starts in mode 2 with the first provided shape selected, so the provider list must not
         * be empty. This reads cutoutShapeView, so the adapter must be built after that field is
         * assigned in initView.
         */
        public StickerShapeAdapter(Activity activity) {
            cutoutShapeView.setMode(2);
            cutoutShapeView.setShape((StickerShape) shapes.get(0));
            this.inflater = activity.getLayoutInflater();
        }

        /**
         * Rebinds every item with the "check" payload, so only selection state is refreshed, not
         * the shape views.
         */
        private void refreshSelection() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return shapes.size() + 1;
        }

        @Override
        public StickerShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerShapeHolder(inflater.inflate(R.layout.item_cutout_shape_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShapeItem((StickerShapeHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindShapeItemPayload((StickerShapeHolder) holder, position, payloads);
        }

        // Position 0 is the "no shape" item.
        public void bindShapeItem(StickerShapeHolder holder, int position) {
            holder.bindShape(position == 0 ? null : (StickerShape) shapes.get(position - 1), position);
        }

        /**
         * With no payload, RecyclerView's default three-argument bind falls back to the full
         * two-argument bind. With a payload, only the selection state is updated.
         */
        public void bindShapeItemPayload(StickerShapeHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelectionState(position);
            }
        }

    }

    /**
     * shape is null for position 0 and otherwise holds the shape bound at that position; the click
     * and selection logic read it.
     */
    private class StickerShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ShapeView shapeView;
        private ImageView imageView;
        private StickerShape shape;

        public StickerShapeHolder(View itemView) {
            super(itemView);
            this.shapeView = (ShapeView) itemView.findViewById(R.id.shape_view);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * Position 0 shows the selector icon and hides the ShapeView; other positions do the
         * reverse. Selection is then applied for the new position.
         */
        public void bindShape(StickerShape shape, int position) {
            this.shape = shape;
            if (shape == null) {
                shapeView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.sel_cutout_ic_none_shape_selector);
            } else {
                shapeView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                shapeView.setShape(shape);
            }
            updateSelectionState(position);
        }

        /**
         * Position 0 gets an accent tint only while cutoutShapeView is in mode 1. Other items are
         * checked only in mode 2 when their shape is the same instance the view holds, so at most
         * one shape is checked.
         */
        public void updateSelectionState(int position) {
            if (position == 0) {
                ColorFilter colorFilter = null;
                if (cutoutShapeView.getMode() == 1) {
                    colorFilter = new LightingColorFilter(ContextCompat.getColor(activity, R.color.theme_accent), 1);
                }
                imageView.setColorFilter(colorFilter);
            } else {
                shapeView.setChecked(cutoutShapeView.getMode() == 2 && shape == cutoutShapeView.getShape());
            }
        }

        /**
         * A position of -1 falls through both branches and only refreshes. Tapping position 0 when
         * mode 1 is already set changes nothing. Any shape tap sets mode 2 with that shape, even
         * if it is already selected, and enables saving.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0 && cutoutShapeView.getMode() != 1) {
                cutoutShapeView.setMode(1);
                enableSaveButton();
            } else if (position > 0) {
                cutoutShapeView.setMode(2);
                cutoutShapeView.setShape(shape);
                enableSaveButton();
            }
            shapeAdapter.refreshSelection();
        }
    }


}

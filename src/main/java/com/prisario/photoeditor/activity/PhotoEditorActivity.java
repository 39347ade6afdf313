/*
 * Loads the picture at the path extra on a background thread, shows it, and for a single-tool
 * start opens that tool at once. The filter and crop tools are layouts inside this screen, while
 * mosaic, mirror, cutout and frame are fragments in the panel container that talk back through
 * EditorCallback and setEditedBitmap. Each tool's result replaces editBitmap through
 * setEditedBitmap, which also marks hasChanges. save writes the picture in the background, and
 * onSaved either returns the file to the caller or opens ShareActivity. The requestCode extra
 * picks between those two save paths, and tool picks the result key.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.module.crop.MaxImageView;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.params.ShareParams;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.editor.panel.DoodlePanelFragment;
import app.editor.panel.EditorCallback;
import app.editor.panel.FrameHostFragment;
import app.editor.panel.MirrorPanelFragment;
import app.editor.panel.PosterFragment;
import app.editor.panel.StickerFragment;
import app.filter.FilterPanel;
import app.photoeditor.adapter.RatioAdapter;
import crop.CropListener;
import executor.TaskExecutor;
import export.PhotoExporter;
import f7.CollageFileUtils;
import filter.FilterItem;
import helper.AppConfig;
import helper.ColorPalette;
import helper.ImageUtils;
import ui.EventFragment;
import util.ToastUtils;
import utils.PathUtils;

/**
 * The photo editor of one picture (read at most AppConfig.getExportSize() on a side): filter,
 * mosaic, mirror, cutout, frame and crop, each tool's done changing the picture. Save keeps it as
 * a new picture, never over the file opened, and opens the share screen. Opened for a result, with
 * one tool (crop, cutout) or the whole editor, the editor returns the new file instead, under
 * CROP_PATH, CUTOUT_PATH or MOSAIC_PATH.
 */
public class PhotoEditorActivity extends BaseEditorActivity implements EditorCallback, View.OnClickListener, RatioAdapter.RatioListener {

    public static final int TOOL_EDITOR = 0;
    public static final int TOOL_CUTOUT = 1;
    public static final int TOOL_CROP = 2;
    /**
     * Indexed by tool, so the order must match the TOOL_* values: TOOL_EDITOR 0 returns under
     * MOSAIC_PATH, TOOL_CUTOUT 1 under CUTOUT_PATH and TOOL_CROP 2 under CROP_PATH.
     */
    private static final String[] RESULT_KEYS = {"MOSAIC_PATH", "CUTOUT_PATH", "CROP_PATH"};

    private String path;
    private int tool;
    private int requestCode;
    /**
     * The picture as the tools have left it. It is null until the background read finishes, and
     * onClick uses that to ignore taps.
     */
    private Bitmap editBitmap;
    private ImageView imageView;
    private View tools;
    private View filterLayout;
    private FilterPanel filterPanel;
    /**
     * The filter chosen in the open filter panel. It is only shown as a preview until OK applies
     * it to editBitmap.
     */
    private FilterItem effect;
    private View cropLayout;
    private View cropFrame;
    private MaxImageView cropView;
    private RatioAdapter ratioAdapter;
    /**
     * The crop ratio picked. A width or height of 0 or less means free, and fitCropView then uses
     * the picture's own side.
     */
    private RatioEntity ratio;

    /** Opens the picture at path with the tool given (TOOL_*); a requestCode below 0 asks for no result. */
    public static void start(Activity activity, String path, int tool, int requestCode) {
        // The request code goes both to startActivityForResult and into the extra, because the
        // editor reads it back to tell whether a result is wanted; with a negative code Android
        // starts it as a plain activity.
        activity.startActivityForResult(new Intent(activity, PhotoEditorActivity.class).putExtra("key_path", path)
                .putExtra("key_tool", tool).putExtra("key_request", requestCode), requestCode);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("key_path");
        tool = getIntent().getIntExtra("key_tool", TOOL_EDITOR);
        requestCode = getIntent().getIntExtra("key_request", -1);
        // Without a path the screen closes at once, and this is the only case that returns true.
        if (path == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_editor;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        imageView = findViewById(R.id.editor_image);
        tools = findViewById(R.id.editor_tools);
        filterLayout = findViewById(R.id.filter_layout);
        cropLayout = findViewById(R.id.crop_layout);
        cropFrame = findViewById(R.id.crop_frame);
        cropView = findViewById(R.id.crop_view);
        // Every button of the tool bar, the filter bar and the crop bar goes to onClick.
        for (int id : new int[]{R.id.editor_back, R.id.editor_save, R.id.editor_filter, R.id.editor_mosaic, R.id.editor_mirror,
                R.id.editor_cutout, R.id.editor_frame, R.id.editor_poster, R.id.editor_crop, R.id.filter_cancel, R.id.filter_ok, R.id.crop_cancel, R.id.crop_ok}) {
            findViewById(id).setOnClickListener(this);
        }
        List<RatioEntity> ratios = ColorPalette.getRatios(this);
        // The first ratio in the list starts selected.
        ratio = ratios.get(0);
        ratioAdapter = new RatioAdapter(this, ratios, this);
        RecyclerView ratioList = findViewById(R.id.crop_ratios);
        ratioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ratioList.setAdapter(ratioAdapter);
        // The crop view is refitted each time the frame's layout changes, because the frame's size
        // is only known after layout.
        cropFrame.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> fitCropView());
        // Opened for one tool, the editor closes with its panel.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
                // The isFinishing and isChangingConfigurations checks keep a screen that is
                // already closing, or one being recreated on rotation, from calling finish. In the
                // full editor, closing a panel just returns to the tool bar.
                if (tool != TOOL_EDITOR && !isFinishing() && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        showLoading(true);
        // The file is decoded off the main thread, and the bitmap is handed back on the UI thread.
        TaskExecutor.getInstance().execute(() -> {
            Bitmap bitmap = ImageUtils.decodeFile(path, AppConfig.getInstance().getExportSize());
            runOnUiThread(() -> onLoaded(bitmap));
        });
    }

    private void onLoaded(Bitmap bitmap) {
        // The read may end after the screen is gone, and its views must not be touched then.
        if (isDestroyed()) {
            return;
        }
        showLoading(false);
        if (bitmap == null) {
            ToastUtils.show(this, R.string.photo_not_found);
            finish();
            return;
        }
        editBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // A single-tool start opens its tool as soon as the picture is there; TOOL_EDITOR waits
        // for the user.
        if (tool == TOOL_CUTOUT) {
            showPanel(new StickerFragment());
        } else if (tool == TOOL_CROP) {
            showCrop();
        }
    }

    /** The picture opened. */
    public String getPath() {
        return path;
    }

    public Bitmap getEditBitmap() {
        return editBitmap;
    }

    /** A tool's done: the picture as it changed it. Opened for one tool, that is the editor's save. */
    public void setEditedBitmap(Bitmap bitmap) {
        editBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // hasChanges makes back ask before leaving, until a successful save resets it in onSaved.
        hasChanges = true;
        // For a single tool the result is saved right away, and onSaved finishes with the file
        // when a result was asked for.
        if (tool != TOOL_EDITOR) {
            save(bitmap);
        }
    }

    /** The cutout saved a sticker: opened for the cutout's result, the editor returns it. */
    public void onStickerSaved(String file) {
        // Only a cutout started for a result returns the sticker file.
        if (tool == TOOL_CUTOUT && requestCode >= 0) {
            finishWith(file);
        }
    }

    private void finishWith(String file) {
        // The key comes from RESULT_KEYS by tool, so a full editor opened for a result returns
        // under MOSAIC_PATH.
        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEYS[tool], file));
        finish();
    }

    /**
     * Keeps the picture as a new file, in the format of the one opened, in the editors' folder of
     * the gallery; for another editor's result, as a PNG of the app's own, which the gallery does
     * not list (a new picture there would change that editor's photos under it).
     */
    public void save(Bitmap bitmap) {
        showLoading(true);
        // A caller waits for a result: the file is named by the current time in milliseconds and
        // written as PNG in the Edited folder.
        if (requestCode >= 0) {
            TaskExecutor.getInstance().execute(() -> {
                File file = new File(PathUtils.getDirectory("Edited"), System.currentTimeMillis() + ".png");
                // mkdirs makes the folder on first use.
                file.getParentFile().mkdirs();
                boolean saved = ImageUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, false);
                runOnUiThread(() -> onSaved(saved, file.getPath()));
            });
            return;
        }
        // The format is chosen from the opened file, wrapped as a one-photo list for
        // getSaveFormat.
        Photo photo = new Photo();
        photo.setData(path);
        String format = CollageFileUtils.getSaveFormat(Collections.singletonList(photo));
        // PhotoExporter reports back through a callback, which is moved to the UI thread before
        // onSaved touches views.
        TaskExecutor.getInstance().execute(() -> PhotoExporter.saveBitmap(this, bitmap, null, format,
                (success, file) -> runOnUiThread(() -> onSaved(success, file))));
    }

    private void onSaved(boolean success, String file) {
        showLoading(false);
        // A failed save only shows a message; the screen stays open with its changes.
        if (!success) {
            ToastUtils.show(this, R.string.save_fail);
        } else if (requestCode >= 0) {
            finishWith(file);
        } else {
            // The work is now kept, so back no longer asks.
            hasChanges = false;
            ShareActivity.start(this, new ShareParams().setPaths(Collections.singletonList(file)));
        }
    }

    private void showPanel(Fragment panel) {
        // Replace keeps at most one panel in the container, which is where onBackPressed looks for
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.panel_container, panel).commit();
    }

    @Override
    public View getPanelRoot() {
        return rootView;
    }

    @Override
    public void applyEffect(FilterItem effect) {
        this.effect = effect;
        refreshPreview();
    }

    @Override
    public void refreshPreview() {
        // editBitmap itself is left as it is; the effect is only shown until closeFilter applies
        // it.
        imageView.setImageBitmap(effect == null ? editBitmap : effect.apply(editBitmap));
    }

    private void showFilter() {
        // Each opening starts with no effect and a new panel, so an earlier choice does not carry
        // over.
        effect = null;
        findViewById(R.id.ll_progress).setVisibility(View.INVISIBLE);
        filterPanel = new FilterPanel(this, this);
        ViewGroup container = findViewById(R.id.filter_container);
        container.removeAllViews();
        filterPanel.attachTo(container);
        tools.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
    }

    private void closeFilter(boolean apply) {
        filterLayout.setVisibility(View.GONE);
        tools.setVisibility(View.VISIBLE);
        // OK with no effect chosen changes nothing and leaves hasChanges as it was.
        if (apply && effect != null) {
            setEditedBitmap(effect.apply(editBitmap));
        } else {
            imageView.setImageBitmap(editBitmap);
        }
    }

    private void showCrop() {
        cropView.setBitmap(editBitmap);
        cropLayout.setVisibility(View.VISIBLE);
        fitCropView();
    }

    private void closeCrop() {
        cropLayout.setVisibility(View.GONE);
        // When the editor was opened only to crop, cancelling the crop ends the editor.
        if (tool == TOOL_CROP) {
            finish();
        }
    }

    /** The crop view as large as its frame allows in the ratio (the free one: the picture's own). */
    private void fitCropView() {
        // Before the picture is read or the frame is laid out, there is nothing to fit.
        if (editBitmap == null || cropFrame.getWidth() == 0) {
            return;
        }
        float width = ratio.getWidth() > 0 ? ratio.getWidth() : editBitmap.getWidth();
        float height = ratio.getHeight() > 0 ? ratio.getHeight() : editBitmap.getHeight();
        // Example: a 1000x800 frame with a 1:1 ratio gives scale min(1000, 800) = 800, so the view
        // is 800x800. A free ratio on a 4000x3000 picture gives scale min(0.25, 0.267) = 0.25, so
        // the view is 1000x750.
        float scale = Math.min(cropFrame.getWidth() / width, cropFrame.getHeight() / height);
        ViewGroup.LayoutParams params = cropView.getLayoutParams();
        // Params are set only when the size differs, so refits to the same size do not request
        // another layout.
        if (params.width != Math.round(width * scale) || params.height != Math.round(height * scale)) {
            params.width = Math.round(width * scale);
            params.height = Math.round(height * scale);
            cropView.setLayoutParams(params);
        }
    }

    @Override
    public void onRatioSelected(RatioEntity ratio) {
        this.ratio = ratio;
        // The adapter redraws to move the mark, asking isSelected for each ratio.
        ratioAdapter.refresh();
        fitCropView();
    }

    @Override
    public boolean isSelected(RatioEntity ratio) {
        return ratio.equals(this.ratio);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_back) {
            onBackPressed();
        } else if (editBitmap == null) {
            // The picture is still being read.
        } else if (id == R.id.editor_save) {
            save(editBitmap);
        } else if (id == R.id.editor_filter) {
            showFilter();
        } else if (id == R.id.editor_mosaic) {
            showPanel(new DoodlePanelFragment());
        } else if (id == R.id.editor_mirror) {
            showPanel(new MirrorPanelFragment());
        } else if (id == R.id.editor_cutout) {
            showPanel(new StickerFragment());
        } else if (id == R.id.editor_frame) {
            showPanel(new FrameHostFragment());
        } else if (id == R.id.editor_poster) {
            // The poster screen replaces the main container rather than the panel container, and
            // onBackPressed checks it first.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new PosterFragment()).commit();
        } else if (id == R.id.editor_crop) {
            showCrop();
        } else if (id == R.id.filter_cancel || id == R.id.filter_ok) {
            closeFilter(id == R.id.filter_ok);
        } else if (id == R.id.crop_cancel) {
            closeCrop();
        } else if (id == R.id.crop_ok) {
            // The crop view cuts the picture and calls back. Only onCropped hides the crop layout
            // and applies the result, so with TOOL_CROP the result is saved at once.
            cropView.crop(new CropListener() {
                @Override
                public void onCropped(Bitmap bitmap) {
                    cropLayout.setVisibility(View.GONE);
                    setEditedBitmap(bitmap);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /** Back closes the open panel first (a panel may ask first), then leaves, asking when the picture changed. */
    @Override
    public void onBackPressed() {
        Fragment panel = getSupportFragmentManager().findFragmentById(R.id.panel_container);
        Fragment posters = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (posters instanceof EventFragment) {
            ((EventFragment) posters).closeFragment();
        } else if (panel instanceof EventFragment) {
            // When isReloadable is true, the panel stays open.
            if (!((EventFragment) panel).isReloadable()) {
                ((EventFragment) panel).closeFragment();
            }
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            // When shouldCache is true, the filter layout stays open.
            if (!filterPanel.shouldCache()) {
                closeFilter(false);
            }
        } else if (cropLayout.getVisibility() == View.VISIBLE) {
            closeCrop();
        } else if (hasChanges) {
            // With unsaved changes a dialog confirms first, and only its confirm leaves through
            // the base back handling.
            showConfirmDialog(false, PhotoEditorActivity.super::onBackPressed);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Setup reads the CollageParams from the intent and finishes if they are missing; otherwise each
 * photo is wrapped as a StitchPhoto and shown in the view, and loadPhotos decodes them. Filter,
 * adjust and blur changes are stored in the shared configure, copied into each photo's
 * transformation and followed by a reload, while a frame change only redraws. The processing
 * counter counts background reads and saves in flight, and save refuses to start while it is above
 * zero. Panels are built on first use and shown through the animator. Activity results are told
 * apart by request code and handed to the panel or photo they concern.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.multifit.MultiFitView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.panel.DualPanelAnimator;
import app.panel.FramePanel;
import app.panel.PhotoPickerPanel;
import app.panel.ToolMenuPanel;
import app.photoeditor.frame.FrameFragment;
import event.EventBus;
import event.FrameChangedEvent;
import executor.TaskExecutor;
import export.PhotoExporter;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import panel.EditPanel;
import transform.BlurTransformation;
import util.ToastUtils;

/**
 * The multi-fit editor: each photo fitted on its own square over its blurred copy, the same filter,
 * adjust and frame on all; saved as one square file per photo. Its panels (photos, tools, frames)
 * slide up from the bottom through DualPanelAnimator while the bars make way.
 */
public class MultiFitActivity extends BaseEditorActivity implements AlbumChangeListener, View.OnClickListener, FrameFragment.FrameHost {

    /**
     * Holds the filter, adjust, frame and blur shared by all photos; the view, the tool menu and
     * every reload read it.
     */
    public MultiFitConfigure configure;
    public CollageParams multiFitParams;
    private final List<StitchPhoto> photos = new ArrayList<>();
    private MultiFitView multiFitView;
    private DualPanelAnimator panelAnimator;
    private PhotoPickerPanel photoPickerPanel;
    private ToolMenuPanel toolMenuPanel;
    private FramePanel framePanel;
    /**
     * The last panel handed to showPanel; enterPanelMode compares it with the tool menu. It is not
     * cleared when a panel hides.
     */
    private EditPanel shownPanel;
    /** How many reads of the photos or saves are running. */
    private int processing;

    /**
     * A zero transition makes the editor appear without animation. The photos come back to the
     * caller through the result set in onBackPressed.
     */
    public static void start(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, MultiFitActivity.class);
        intent.putExtra(CollageParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        multiFitParams = getIntent().getParcelableExtra(CollageParams.TAG);
        // True is returned only on the path that has already called finish(); with params present
        // the method returns false.
        if (multiFitParams == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_multi_fit;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        configure = new MultiFitConfigure();
        for (Photo photo : multiFitParams.getPhotos()) {
            photos.add(new StitchPhoto(this, photo));
        }
        multiFitView = findViewById(R.id.multi_fit_view);
        multiFitView.setPhotos(photos, configure);
        panelAnimator = new DualPanelAnimator(this);
        for (int id : new int[]{R.id.back, R.id.save, R.id.multi_fit_photos, R.id.multi_fit_tools}) {
            findViewById(id).setOnClickListener(this);
        }
        loadPhotos(photos);
    }

    /** Reads the photos with their effects, and their blurred copies, off the UI thread, then redraws. */
    private void loadPhotos(List<StitchPhoto> list) {
        // A copy, so addPhoto or removePhoto changing the photos list while the worker runs cannot
        // disturb its loop or the index pairing below.
        List<StitchPhoto> toLoad = new ArrayList<>(list);
        showProgress(true);
        // A counter, not a flag, because loads can overlap: a filter change and an added photo may
        // both be in flight, and save must wait for both.
        processing++;
        TaskExecutor.getInstance().execute(() -> {
            // Two bitmaps per photo, interleaved: index 2i is the blurred background and 2i+1 the
            // photo with its effects. With three photos there are six, and the second photo uses
            // indexes 2 and 3.
            List<Bitmap> bitmaps = new ArrayList<>();
            for (StitchPhoto photo : toLoad) {
                bitmaps.add(read(photo, new BlurTransformation(configure.getImageBlurProgress())));
                bitmaps.add(read(photo, photo.getTransformation()));
            }
            runOnUiThread(() -> {
                for (int i = 0; i < toLoad.size(); i++) {
                    // A failed read gives null, which leaves that photo's previous bitmap in place
                    // instead of blanking it.
                    if (bitmaps.get(2 * i) != null) {
                        multiFitView.setBackgroundBitmap(toLoad.get(i), bitmaps.get(2 * i));
                    }
                    if (bitmaps.get(2 * i + 1) != null) {
                        toLoad.get(i).setBitmap(bitmaps.get(2 * i + 1));
                    }
                }
                processing--;
                showProgress(false);
                multiFitView.invalidate();
            });
        });
    }

    private Bitmap read(StitchPhoto photo, com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        try {
            // The 640-pixel cap keeps each decode small. With both caches skipped, every read
            // decodes the file again with the current transformation. submit().get() blocks, so
            // this runs only on the worker.
            return Glide.with(this).asBitmap().load(photo.getRealPath()).override(640, 640).transform(transformation)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            // Null tells loadPhotos to keep whatever the photo showed before.
            return null;
        }
    }

    /** The configured filter into every photo's transformation. */
    public void applyFilter() {
        // Every photo takes the same filter, then all are decoded again, since the effect is baked
        // into the bitmaps.
        for (StitchPhoto photo : photos) {
            photo.setFilter(this, configure.getFilter(), configure.getFilterSetPosition());
        }
        loadPhotos(photos);
    }

    /** The configured adjust into every photo's transformation. */
    public void refreshPreview() {
        for (StitchPhoto photo : photos) {
            photo.setAdjustFilter(this, configure.getAdjustFilter());
        }
        loadPhotos(photos);
    }

    /**
     * A frame is drawn by the view, so a redraw is enough with no reload. The event tells other
     * listeners of the change.
     */
    public void refreshFrame() {
        multiFitView.invalidate();
        EventBus.getDefault().post(new FrameChangedEvent());
    }

    @Override
    public FrameBean.Frame getSelectedFrame() {
        return configure.getFrame();
    }

    @Override
    public void setFrame(FrameBean.Frame frame) {
        configure.setFrame(frame);
        refreshFrame();
    }

    public void showProgress(boolean show) {
        showLoading(show);
    }

    public boolean isProcessing() {
        return processing > 0;
    }

    /**
     * A new list of the underlying photos in their current order, so additions and removals made
     * here are reflected.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        ArrayList<Photo> list = new ArrayList<>();
        for (StitchPhoto photo : photos) {
            list.add(photo.getPhoto());
        }
        return list;
    }

    public StitchPhoto getCurrentPhoto() {
        return multiFitView.getCurrentPhoto();
    }

    /** A photo more, with the filter and adjust that all the photos have. */
    public void addPhoto(Photo photo) {
        StitchPhoto added = new StitchPhoto(this, photo);
        // Only the effects already set are copied, so the new photo matches the others. Only this
        // photo is decoded afterwards, not all of them.
        if (configure.getFilter() != null) {
            added.setFilter(this, configure.getFilter(), configure.getFilterSetPosition());
        }
        if (configure.getAdjustFilter() != null) {
            added.setAdjustFilter(this, configure.getAdjustFilter());
        }
        photos.add(added);
        multiFitView.setPhotos(photos, configure);
        loadPhotos(Collections.singletonList(added));
    }

    public void removePhoto(Photo photo) {
        // The first photo whose Photo is equal is removed; the break is needed because the
        // for-each loop would throw ConcurrentModificationException on its next step. If none
        // matches, the view is still reset with the unchanged list.
        for (StitchPhoto stitchPhoto : photos) {
            if (stitchPhoto.getPhoto().equals(photo)) {
                photos.remove(stitchPhoto);
                break;
            }
        }
        multiFitView.setPhotos(photos, configure);
    }

    private void showPanel(EditPanel panel) {
        // enterPanelMode reads shownPanel, so it is set before the panel goes to the animator.
        shownPanel = panel;
        panelAnimator.showPanel(panel);
    }

    public void showFramePanel() {
        // Built once and then reused, so a panel keeps its state between showings.
        if (framePanel == null) {
            framePanel = new FramePanel(this);
        }
        showPanel(framePanel);
    }

    /** The bars make way while a panel shows; the seek rows show over the tool menu alone. */
    public void enterPanelMode(boolean secondary) {
        findViewById(R.id.top_bar).setVisibility(View.GONE);
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        // The seek rows show only for the tool menu outside secondary mode; for the photo or frame
        // panel, or with secondary true, they stay hidden.
        findViewById(R.id.seek_layout).setVisibility(!secondary && shownPanel == toolMenuPanel ? View.VISIBLE : View.GONE);
    }

    public void exitPanelMode() {
        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.seek_layout).setVisibility(View.GONE);
    }

    public void closeEditPanel() {
        panelAnimator.hideCurrentPanel();
    }

    public void onPickerDone() {
        closeEditPanel();
    }

    @Override
    public void onPhotoPicked(Photo photo) {
        // Forwarded only if the picker panel has been opened; otherwise the event is dropped.
        if (photoPickerPanel != null) {
            photoPickerPanel.onPhotoPicked(photo);
        }
    }

    @Override
    public void onAlbumChanged() {
        if (photoPickerPanel != null) {
            photoPickerPanel.onAlbumChanged();
        }
    }

    /** One square file per photo, off the UI thread, then the share screen with their paths. */
    private void save() {
        // A tap while a load is running, or while a save is in progress, does nothing, so no
        // export starts from half-decoded bitmaps and no two exports run at once.
        if (isProcessing()) {
            return;
        }
        processing++;
        showProgress(true);
        TaskExecutor.getInstance().execute(() -> PhotoExporter.exportMultiFit(this, photos, multiFitParams.getOutputDir(), configure,
                (success, paths) -> runOnUiThread(() -> {
                    processing--;
                    showProgress(false);
                    if (success) {
                        ShareActivity.start(this, new ShareParams().setPaths(paths).setGoHomeDelegate(multiFitParams.getGoHomeDelegate()));
                    } else {
                        ToastUtils.show(this, R.string.save_failed);
                    }
                })));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.save) {
            save();
        } else if (id == R.id.multi_fit_photos) {
            if (photoPickerPanel == null) {
                photoPickerPanel = new PhotoPickerPanel(this);
            }
            showPanel(photoPickerPanel);
        } else if (id == R.id.multi_fit_tools) {
            if (toolMenuPanel == null) {
                toolMenuPanel = new ToolMenuPanel(this, configure);
            }
            showPanel(toolMenuPanel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and results without data are ignored for every request.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        if (requestCode == 36 && framePanel != null) {
            framePanel.applyFrame(intent.getParcelableExtra("key_use_frame"));
        } else if (requestCode == 52 && photoPickerPanel != null) {
            // A ClipData result gives its first item's Uri; otherwise the single Uri in the
            // intent's data is used.
            photoPickerPanel.selectPhotoByPath(CollageFileUtils.getPath(this, intent.getClipData() != null ? intent.getClipData().getItemAt(0).getUri() : intent.getData()));
        } else if (requestCode == 65) {
            // The crop's output replaces the current photo's path, and only that photo is decoded
            // again.
            getCurrentPhoto().setRealPath(intent.getStringExtra("CROP_PATH"));
            loadPhotos(Collections.singletonList(getCurrentPhoto()));
        }
    }

    /** Back closes the panel shown; else, once confirmed, the photos go back to the picker. */
    @Override
    public void onBackPressed() {
        // The animator takes back presses while a panel is shown; only with none showing does
        // leaving need confirmation.
        if (panelAnimator.onBackPressed()) {
            return;
        }
        showConfirmDialog(true, () -> {
            // The current photos go back as the result, added and removed ones included. Inside
            // the lambda, super is reached through the class name.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("key_selected_photo", getSelectedPhotos()));
            MultiFitActivity.super.onBackPressed();
        });
    }
}

/*
 * Hosts the stitch editor. It reads CollageParams from the launching intent and lays the chosen
 * photos into a StitchView. A ToolManager opens one tool panel at a time, either when a bottom-bar
 * button is clicked or when a photo is selected. Photos that are picked, replaced, cropped or
 * mosaicked in other screens come back through onActivityResult and are pushed into the
 * StitchView. Saving renders the StitchView on the UI thread into a bitmap scaled to the
 * configured save width, writes it on a TaskExecutor thread, then returns to the UI thread to
 * notify the save listener and open the share screen.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import b7.ExitCallback;

import util.ToastUtils;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.view.stitch.OnStitchViewOperateListener;
import com.prisario.photoeditor.view.stitch.StitchView;

import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import event.EventBus;

import export.PhotoExporter;
import export.SaveCallback;

import executor.TaskExecutor;

import downloader.AppCleaner;

import java.util.ArrayList;
import java.util.List;

import stitch.GlitchPanel;
import l8.BorderTool;
import stitch.StitchTabsPanel;
import l8.FrameTool;
import l8.ToolManager;
import l8.TransformTool;

import helper.AppConfig;
import n8.CollectionUtils;
import n8.MemoryUtils;
import helper.TabStyler;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

/**
 * 拼图页面
 */
public class StitchActivity extends BaseEditorActivity implements AlbumChangeListener, View.OnTouchListener,
        View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Created at the end of initViews, after the StitchView listener is set; the listener only
     * reaches it later, when a photo is selected.
     */
    private ToolManager toolManager;

    private StitchView stitchView;          // 拼图覆盖层控件
    private CollageParams params;            // 拼图参数(包含父级被选图片列表 onSaveListener与返回主页逻辑）

    private View emptyView;

    /**
     * The tool panels below are created lazily on first use, each bound to stitchView, and then
     * reused for the life of the activity.
     */
    private GlitchPanel adjustTool;

    private FrameTool frameTool;

    private StitchTabsPanel filterTool;

    private TransformTool transformTool;

    private BorderTool borderTool;

    private View bottomBar;

    private FrameLayout panelContainer;
    /**
     * This is the same LayoutParams object panelContainer holds; onAnimationUpdate changes its
     * topMargin and applies it again.
     */
    private LinearLayout.LayoutParams panelParams;
    /**
     * Both animators are built with a placeholder range of 0 to 0, and showPanel or hidePanel sets
     * the real range just before calling start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Starts the editor for a result with the params as a parcelable extra, and passes 0 for both
     * transition animations so none is played.
     */
    public static void start(final Activity context, int reqCode, CollageParams param) {
        Intent intent = new Intent(context, StitchActivity.class);
        intent.putExtra(CollageParams.TAG, param);
        context.startActivityForResult(intent, reqCode);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceIdsSecondary.activity_stitch;
    }

    @Override
    protected void initViews(final View contentView, Bundle savedInstanceState) {
        CollageParams param = getIntent().getParcelableExtra(CollageParams.TAG);
        params = param;
        // With no params or an empty photo list there is nothing to stitch, so the activity
        // finishes before any view is wired.
        if (param == null || CollectionUtils.isEmpty(params.getPhotos())) {
            finish();
            return;
        }
        final List<Photo> photos = params.getPhotos();
        // Touches on the root view go to onTouch, which swallows a press while a tool panel is
        // active.
        contentView.setOnTouchListener(this);

        // 空View
        emptyView = findViewById(ResourceIdsPrimary.empty_view);

        // 功能选项面板
        panelContainer = findViewById(ResourceIdsPrimary.panel_container);

        // 返回键
        findViewById(ResourceIdsPrimary.back).setOnClickListener(this);

        // 保存键
        findViewById(ResourceIdsPrimary.save).setOnClickListener(this);

        // 面板布局参数
        panelParams = (LinearLayout.LayoutParams) panelContainer.getLayoutParams();

        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);

        // 添加Animator监听的参数变化值
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        // 底部工具栏
        bottomBar = findViewById(ResourceIdsPrimary.bottom_bar);

        TabStyler.apply(this, (LinearLayout) findViewById(ResourceIdsPrimary.tab_layout));

        // 拼图覆盖层
        stitchView = findViewById(ResourceIdsPrimary.stitch_view);

        // 覆盖层渲染一帧逻辑
        stitchView.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue, so it happens after this setup returns. The
                // starting orientation 1 is the one saveStitchedImage treats as fixed width, with
                // the height taken from all photos.
                stitchView.setOrientation(1);
                List<StitchPhoto> list = new ArrayList<>();
                for (Photo photo : photos) {
                    list.add(new StitchPhoto(StitchActivity.this, photo));
                }
                stitchView.setPhotos(list);
            }
        });
        // If the border or filter panel is current, selecting a photo shows that same panel again;
        // otherwise it opens the lazily created transform panel. A null selection dismisses the
        // open panel.
        stitchView.setOperateListener(new OnStitchViewOperateListener() {

            @Override
            public void onSelect(StitchPhoto photo) {
                if (photo != null) {
                    if (transformTool == null) {
                        transformTool = new TransformTool(StitchActivity.this, stitchView);
                    }
                    if (toolManager.isCurrent(borderTool)) {
                        toolManager.show(borderTool);
                    } else if (toolManager.isCurrent(filterTool)) {
                        toolManager.show(filterTool);
                    } else {
                        toolManager.show(transformTool);
                    }

                } else {
                    dismissActionPanel();
                }
            }
        });

        // 底部功能管理
        toolManager = new ToolManager(this);

        // Registered here and unregistered first thing in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onAlbumChanged() {

    }

    /** The stitch takes no photo from the camera. */
    @Override
    public void onPhotoPicked(Photo photo) {
    }

    /**
     * Returns the Photo objects held by the StitchView's photos, in the StitchView's order. A crop
     * or mosaic path set on a StitchPhoto does not show up here, because getPhoto returns the
     * Photo given at construction.
     */
    public ArrayList getSelectedPhotos() {
        ArrayList<Photo> list = new ArrayList<>();
        for (StitchPhoto stitchPhoto : stitchView.getPhotos()) {
            list.add(stitchPhoto.getPhoto());
        }
        return list;
    }

    /**
     * Animates topMargin from minus the panel height up to 0, and does nothing when the margin is
     * already 0. Example: a 300px panel at margin -300 animates -300 to 0.
     */
    public void showPanel() {
        panelContainer.setVisibility(View.VISIBLE);
        if (panelParams.topMargin != 0) {
            showAnimator.setIntValues(-panelContainer.getHeight(), 0);
            showAnimator.start();
        }
    }

    /**
     * Mirror of showPanel: animates topMargin from 0 down to minus the panel height, unless it is
     * already there.
     */
    public void hidePanel() {
        if (panelParams.topMargin != -panelContainer.getHeight()) {
            hideAnimator.setIntValues(0, -panelContainer.getHeight());
            hideAnimator.start();
        }
    }

    public void dismissActionPanel() {
        toolManager.dismiss();
    }

    public void showFilterTool() {
        if (filterTool == null) {
            filterTool = new StitchTabsPanel(this, stitchView);
        }
        toolManager.show(filterTool);
    }

    /**
     * Both border buttons share one BorderTool; only its type is switched before it is shown.
     */
    public void showBorderTool(int type) {
        if (borderTool == null) {
            borderTool = new BorderTool(this, stitchView);
        }
        borderTool.setType(type);
        toolManager.show(borderTool);

    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        AppCleaner.clear();

        // Cache clearing is handed to a worker thread so destruction does not wait on it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MemoryUtils.clearCache();
            }
        });
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.back) {
            onBackPressed();
        } else if (v.getId() == ResourceIdsPrimary.save) {
            saveStitchedImage();
        } else if (v.getId() == ResourceIdsPrimary.orientation) {
            // Toggles the orientation: 1 becomes 0, and any other value becomes 1.
            if (stitchView.getOrientation() == 1) {
                stitchView.setOrientation(0);
            } else {
                stitchView.setOrientation(1);
            }
        } else if (v.getId() == ResourceIdsPrimary.adjust) {
            if (adjustTool == null) {
                adjustTool = new GlitchPanel(this, stitchView);
            }
            toolManager.show(adjustTool);
        } else if (v.getId() == ResourceIdsPrimary.border_type_0) {
            showBorderTool(0);
        } else if (v.getId() == ResourceIdsPrimary.border_type_1) {
            showBorderTool(1);
        } else if (v.getId() == ResourceIdsPrimary.filter) {
            showFilterTool();
        } else if (v.getId() == ResourceIdsPrimary.frame) {
            if (frameTool == null) {
                frameTool = new FrameTool(this, stitchView);
            }
            toolManager.show(frameTool);
        }
    }

    private void returnSelectedPhotos() {
        ArrayList list = getSelectedPhotos();
        Intent intent = new Intent();
        // The photo list goes back under the key "key_selected_photo"; the same key carries single
        // photos into onActivityResult.
        intent.putParcelableArrayListExtra("key_selected_photo", list);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // While a panel is active, the back press is consumed and nothing else happens.
        if (toolManager.hasActivePanel()) {
            return;
        }
        // The result is set and the default back handling runs only when the user confirms, so
        // cancelling leaves the activity open.
        showConfirmDialog(false, new ExitCallback() {
            @Override
            public void onConfirm() {
                returnSelectedPhotos();
                StitchActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes only ACTION_DOWN, and only while a panel is active; every other event returns
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && toolManager.hasActivePanel()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StitchPhoto currentPhoto;
        // Every branch needs RESULT_OK and non-null data. Code 49 appends a photo and calls show
        // on the frame tool, and 50 replaces the current photo. Codes 65 and 66 point the current
        // photo at a new file and reload it, with different loadPhoto flags.
        if (requestCode == 49 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            Photo photo = data.getParcelableExtra("key_selected_photo");
            currentPhoto = new StitchPhoto(this, photo);
            stitchView.addPhoto(currentPhoto);

            frameTool.show();
        } else if (requestCode == 50 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            Photo photo = data.getParcelableExtra("key_selected_photo");
            currentPhoto = new StitchPhoto(this, photo);
            stitchView.replacePhoto(currentPhoto);
        } else if (requestCode == 65 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("CROP_PATH");
            // Crop and mosaic results change only the selected StitchPhoto's realPath; its Photo
            // keeps the original data.
            currentPhoto = stitchView.getCurrentPhoto();
            currentPhoto.setRealPath(path);
            stitchView.loadPhoto(currentPhoto, true, true);
        } else if (requestCode == 66 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("MOSAIC_PATH");
            currentPhoto = stitchView.getCurrentPhoto();
            currentPhoto.setRealPath(path);
            stitchView.loadPhoto(currentPhoto, false, false);
        }
    }

    public void saveStitchedImage() {
        // Refuses to save when MemoryUtils reports 50000000 or less available, showing a toast
        // instead.
        if (MemoryUtils.getAvailableSize() <= 50000000) {
            ToastUtils.show(this, StringRes.memory_not_enough);
            return;
        }
        showLoading(true);
        // The selection is cleared before the view is drawn into the export bitmap.
        stitchView.setCurrentPhotoNull();
        String format = CollageFileUtils.getSaveFormat(getSelectedPhotos());

        final int size = AppConfig.getInstance().getSaveWidth();
        float scale;
        int width;
        int height;
        // The fixed side is pinned to the save size, and the other side scales from the full
        // stitched length. Example: save size 1080, view width 540, orientation 1 gives scale 2.0,
        // and photos totalling 1500 tall give a 1080x3000 bitmap.
        if (stitchView.getOrientation() == 1) {
            scale = size * 1.0f / stitchView.getWidth();
            width = size;
            height = (int) (scale * stitchView.getAllPhotoHeight());
        } else {
            scale = size * 1.0f / stitchView.getHeight();
            width = (int) (scale * stitchView.getAllPhotoWidth());
            height = size;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent; every format except FORMATS[2] gets a white
        // fill first.
        if (!format.equals(CollageFileUtils.FORMATS[2])) {
            canvas.drawColor(Color.WHITE);
        }
        // Scaling the canvas lets the view draw at its on-screen size while filling the larger
        // bitmap.
        canvas.scale(scale, scale);
        // Drawing happens here on the UI thread; only the file write moves to the worker thread.
        stitchView.draw(canvas);

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PhotoExporter.saveBitmap(StitchActivity.this, bitmap, params.getOutputDir(), format, new SaveCallback() {
                    @Override
                    public void onResult(final boolean success, final String path) {
                        // The result is posted back to the UI thread before the loading state
                        // changes or any activity starts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (success && path != null) {
                                    final List<String> newPaths = new ArrayList<>();
                                    newPaths.add(path);
                                    if (params.getPhotoSaveListener() != null) {
                                        params.getPhotoSaveListener().onPhotoSaved(newPaths);
                                    }
                                    IGoShareDelegate shareDelegate = params.getGoShareDelegate();
                                    // 保存成功后运行的逻辑，跳转分享页
                                    Runnable nextRun = new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareActivity.start(StitchActivity.this, new ShareParams().setPaths(newPaths)
                                                    .setGoHomeDelegate(params.getGoHomeDelegate()));
                                        }
                                    };

                                    // With a share delegate, the delegate is given nextRun and
                                    // runs the share step itself; without one, the share screen
                                    // opens at once.
                                    if (shareDelegate != null) {
                                        shareDelegate.goShare(StitchActivity.this, nextRun);
                                    } else {
                                        nextRun.run();
                                    }
                                } else {
                                    ToastUtils.show(StitchActivity.this, StringRes.save_failed);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated value into the margin, and setLayoutParams applies it so
        // the panel is laid out again.
        panelParams.topMargin = (Integer) animation.getAnimatedValue();
        panelContainer.setLayoutParams(panelParams);
    }
}

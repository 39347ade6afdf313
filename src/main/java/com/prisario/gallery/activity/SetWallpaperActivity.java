/*
 * Shows an image in a crop view, lets the user confirm, and sets the cropped bitmap as the
 * wallpaper for the home screen, the lock screen or both. The static start helpers put the target
 * flags, a file Uri and the image orientation into an Intent, which initData reads back. initViews
 * loads the image and shows the apply button once it has loaded. The apply click crops the image,
 * and setWallpaper then hands the bitmap to applyWallpaper on TaskExecutor. The activity finishes
 * after success, failure, cancel or a load error.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import util.ActivityStack;
import util.ToastUtils;

import crop.CropListener;
import crop.LoadListener;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import java.io.File;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import display.SystemBarUtils;

import executor.TaskExecutor;

public class SetWallpaperActivity extends BaseActivity {
    private MaxImageView cropView;
    private View loadingView;
    private View confirmButton;
    private Uri imageUri;
    private boolean homeScreen;
    private boolean lockScreen;
    /**
     * True while applyWallpaper runs on the worker thread; while it is set, setWallpaper refuses
     * another bitmap.
     */
    private boolean settingWallpaper;
    private int imageOrientation;

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onApplyClick(View v) {
        cropAndSetWallpaper();
    }

    /**
     * Runs on a TaskExecutor thread, so finishing is posted back to the UI thread. The finally
     * block recycles the bitmap, so nothing may use it after this call.
     */
    private void applyWallpaper(WallpaperManager wallpaperManager, Bitmap bitmap) {
        settingWallpaper = true;
        try {
            // Targets can only be chosen from API 24. Home only gives FLAG_SYSTEM, lock only gives
            // FLAG_LOCK, and both give FLAG_SYSTEM | FLAG_LOCK. If neither flag is true,
            // FLAG_SYSTEM is kept.
            if (Build.VERSION.SDK_INT >= 24) {
                // Home screen only, lock screen only, or both
                int flags = WallpaperManager.FLAG_SYSTEM;
                if (homeScreen && lockScreen) {
                    flags |= WallpaperManager.FLAG_LOCK;
                } else if (lockScreen) {
                    flags = WallpaperManager.FLAG_LOCK;
                }
                wallpaperManager.setBitmap(bitmap, null, true, flags);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            ToastUtils.show(ActivityStack.getInstance().getTopActivity(), StringRes.wallpaperSetSuccess);
        } catch (Exception e) {
            ToastUtils.show(ActivityStack.getInstance().getTopActivity(), StringRes.wallpaperSetFailed);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            settingWallpaper = false;
            runOnUiThread(this::finish);
        }
    }

    public static void startForBoth(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        start(activity, imageEntity, intent);
    }

    public static void startForHome(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        start(activity, imageEntity, intent);
    }

    public static void startForLock(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        start(activity, imageEntity, intent);
    }

    /**
     * A null intent is replaced, so callers may pass extras or nothing. The image is passed as a
     * file Uri built from the entity path, together with its orientation.
     */
    public static void start(BaseActivity activity, ImageEntity imageEntity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.setWallpaper;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Without a Uri there is nothing to crop, so the activity ends here and super.initData is
        // skipped.
        if (imageUri == null) {
            ToastUtils.show(this, StringRes.wallpaperSetFailed);
            AndroidUtil.end(this);
            return true;
        }
        // Missing extras default to both screens, which matches startForBoth.
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        SystemBarUtils.setupWindow(this);
        SystemBarUtils.setTranslucent(this, true);
        SystemBarUtils.setLightStatusBar(this, true);
        SystemBarUtils.setLightNavigationBar(this, true);
        return super.initData(savedInstanceState);
    }

    protected void cropAndSetWallpaper() {
        loadingView.setVisibility(View.VISIBLE);
        // Cancelling the crop counts as a failure and closes the screen; a cropped bitmap goes on
        // to setWallpaper.
        cropView.crop(new CropListener() {
            @Override
            public void onCancel() {
                ToastUtils.show(SetWallpaperActivity.this, StringRes.wallpaperSetFailed);
                finish();
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                setWallpaper(bitmap);
            }
        });
    }

    /**
     * A null bitmap, or a call while a wallpaper is already being set, only shows the failure
     * toast and hides the loading view so the user can retry.
     */
    public void setWallpaper(Bitmap bitmap) {
        if (!settingWallpaper && bitmap != null) {
            WallpaperManager wallpaperManager = (WallpaperManager) getSystemService("wallpaper");
            TaskExecutor.getInstance().execute(() -> applyWallpaper(wallpaperManager, bitmap));
            return;
        }
        ToastUtils.show(this, StringRes.wallpaperSetFailed);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        findViewById(ResourceIds.wallpaperBack).setOnClickListener(v -> onBackClick(v));
        confirmButton = findViewById(ResourceIds.wallpaperApply);
        confirmButton.setOnClickListener(v -> onApplyClick(v));
        ((TextView) findViewById(ResourceIds.wallpaperTarget)).setText(Build.VERSION.SDK_INT >= 24 ? homeScreen && lockScreen ? StringRes.bothScreensText : lockScreen ? StringRes.lockScreenText : StringRes.homeScreenText : StringRes.homeScreenText);
        loadingView = findViewById(ResourceIds.loadingLayout);
        cropView = findViewById(ResourceIds.wallpaperImage);
        // The apply button is made visible only in onLoaded, so cropping can start only after the
        // image has loaded.
        cropView.load(this, imageUri, imageOrientation, new LoadListener() {
            @Override
            public void onLoaded() {
                loadingView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ToastUtils.show(SetWallpaperActivity.this, StringRes.wallpaperSetFailed);
                finish();
            }
        });
    }
}

package com.prisario.photoeditor.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.photoeditor.entity.Photo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import bus.Subscribe;
import common.AlbumManager;
import data.MediaRepository;
import event.DataChangeEvent;
import event.EventBus;
import export.ExportItem;
import export.PhotoExporter;
import f7.AlbumChangeListener;
import helper.DateFormats;
import permission.PermissionUtils;
import theme.Theme;
import theme.ThemeManager;
import ui.LoadingDialog;

/**
 * Base of every screen of the gallery and the photo editor: it reads what the screen was opened
 * with, shows the layout the screen names, hands the screen its views, draws it in the current
 * theme, and keeps the screen on the event bus while it lives, so its {@code @Subscribe} methods
 * get the events posted meanwhile. A screen that shows the device's photos (an
 * AlbumChangeListener) hears when they change, and gets the photos it takes with the camera.
 */
public abstract class BaseActivity extends BActivity {

    private static final int REQUEST_CAMERA = 1000;
    private static final String KEY_CAMERA_TIME = "camera_time";
    private static final String KEY_CAMERA_URI = "camera_uri";

    protected View rootView;

    private LoadingDialog loadingDialog;

    /** The photo the camera is taking, until it returns. */
    private ExportItem cameraPhoto;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layouts' theme colours follow the app's theme.
        if (ThemeManager.getInstance().getTheme().isDarkTheme()) {
            setTheme(R.style.AppTheme_Night);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_TIME)) {
            cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
            cameraPhoto = createCameraPhoto(savedInstanceState.getLong(KEY_CAMERA_TIME));
        }
        if (initData(savedInstanceState)) {
            return;
        }
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!isAnimationEnabled()) {
            overridePendingTransition(0, 0);
        }
        rootView = getLayoutInflater().inflate(getLayoutRes(), null);
        setContentView(rootView);
        if (useEventBus()) {
            EventBus.getInstance().register(this);
        }
        initViews(rootView, savedInstanceState);
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads what the screen was opened with, before its layout is shown. True when the screen
     * cannot be shown and has finished itself.
     */
    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    /** The screen's layout. */
    protected abstract int getLayoutRes();

    /** Called once the layout is shown, to set up its views. */
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    /** Draws the screen in the theme's colours. */
    public void applyTheme(Theme theme) {
        getWindow().getDecorView().setBackgroundColor(theme.getBackgroundColor());
        if (applyStatusBarTheme()) {
            getWindow().setStatusBarColor(isStatusBarTransparent() ? Color.TRANSPARENT : getStatusBarColor());
        }
    }

    /** Whether applyTheme colours the status bar: a screen that gives its bars its own look says no. */
    protected boolean applyStatusBarTheme() {
        return true;
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    /** Whether the status bar is hidden while the screen shows. */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * The toolbar's colour (the theme's primary one), or the screen's for a screen with no
     * toolbar, unless the screen has a colour of its own.
     */
    protected int getStatusBarColor() {
        Theme theme = ThemeManager.getInstance().getTheme();
        return showsToolbar() ? theme.getPrimaryColor() : theme.getBackgroundColor();
    }

    /** Whether the screen shows a toolbar. */
    protected boolean showsToolbar() {
        return true;
    }

    /** Whether the screen hears the app's events: every screen does, unless it says otherwise. */
    protected boolean useEventBus() {
        return true;
    }

    /** Whether the screen opens with the system's transition. */
    protected boolean isAnimationEnabled() {
        return true;
    }

    /** The permissions the screen's pictures need: reading images (from Android 13 on, its own). */
    protected String[] getRequiredPermissions() {
        return new String[]{Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResult(requestCode, Arrays.asList(permissions));
    }

    /** The user answered the request's permission question. */
    public void onPermissionsResult(int requestCode, List permissions) {
    }

    /** The permissions were refused: the request's dialog offers the app's settings, or closes the screen. */
    protected void onPermissionsDenied(int requestCode, List permissions) {
        PermissionUtils.showDeniedDialog(this, requestCode);
    }

    /** Whether the toolbar shows a back arrow. */
    protected boolean showsBackNavigation() {
        return false;
    }

    /** Asks for the private area's secret over this screen, when the area is locked. */
    public void lockPrivate() {
        if (AlbumManager.needLock()) {
            LockActivity.start(this);
        }
    }

    /** Shows or hides the loading dialog over the screen while it works. */
    public void showLoading(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Takes a photo with the device's camera into a new file of DCIM/Camera, which the media store
     * makes; an AlbumChangeListener screen gets it in onPhotoPicked.
     */
    public void openCamera() {
        long time = System.currentTimeMillis();
        String relativePath = Environment.DIRECTORY_DCIM + "/Camera";
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        folder.mkdirs();
        cameraPhoto = createCameraPhoto(time);
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoExporter.toContentValues(cameraPhoto));
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    private static ExportItem createCameraPhoto(long time) {
        String relativePath = Environment.DIRECTORY_DCIM + "/Camera";
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        ExportItem item = new ExportItem();
        item.setDisplayName("IMG_" + DateFormats.getFileNameFormat().format(time) + ".jpg");
        item.setMimeType("image/jpeg");
        item.setTime(time);
        item.setDirectory(folder.getAbsolutePath());
        item.setPath(new File(folder, item.getDisplayName()).getAbsolutePath());
        item.setRelativePath(relativePath);
        return item;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraPhoto != null) {
            outState.putLong(KEY_CAMERA_TIME, cameraPhoto.getTime());
            outState.putParcelable(KEY_CAMERA_URI, cameraUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraPhoto == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Photo photo = PhotoExporter.toPhoto(cameraPhoto);
            MediaRepository.getInstance().onPhotoChanged(photo);
            if (this instanceof AlbumChangeListener) {
                ((AlbumChangeListener) this).onPhotoPicked(photo);
            }
        } else {
            // No photo was taken: the media store's entry for it goes.
            getContentResolver().delete(cameraUri, null, null);
        }
        cameraPhoto = null;
    }

    @Subscribe
    private void onMediaChanged(DataChangeEvent event) {
        if (this instanceof AlbumChangeListener) {
            ((AlbumChangeListener) this).onAlbumChanged();
        }
    }
}

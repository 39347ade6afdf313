package com.prisario.photoeditor.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.gallery.activity.LockActivity;

import java.util.Arrays;
import java.util.List;

import common.AlbumManager;

import event.EventBus;
import permission.PermissionUtils;
import theme.Theme;
import theme.ThemeManager;

/**
 * Base of every screen of the gallery and the photo editor: it reads what the screen was opened
 * with, shows the layout the screen names, hands the screen its views, draws it in the current
 * theme, and keeps the screen on the event bus while it lives, so its {@code @Subscribe} methods
 * get the events posted meanwhile.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initData(savedInstanceState)) {
            return;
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
            getWindow().setStatusBarColor(showsToolbar() ? theme.getPrimaryColor() : theme.getBackgroundColor());
        }
    }

    /** Whether applyTheme colours the status bar: a screen that gives its bars its own look says no. */
    protected boolean applyStatusBarTheme() {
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

    /** Whether the screen shows a toolbar: the status bar then takes the toolbar's colour, else the screen's. */
    protected boolean showsToolbar() {
        return true;
    }
}

package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import event.EventBus;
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
        rootView = getLayoutInflater().inflate(getLayoutRes(), null);
        setContentView(rootView);
        EventBus.getInstance().register(this);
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

    /** Whether the screen shows a toolbar: the status bar then takes the toolbar's colour, else the screen's. */
    protected boolean showsToolbar() {
        return true;
    }
}

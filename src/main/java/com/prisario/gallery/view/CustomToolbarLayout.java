package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;

import theme.ThemeManager;

/**
 * A screen's top bar: a Toolbar in the theme's primary colour with light title and icons, which
 * setup() makes the activity's action bar, with a back arrow that closes the screen.
 */
public class CustomToolbarLayout extends FrameLayout {

    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(new ContextThemeWrapper(context, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setBackgroundColor(ThemeManager.getInstance().getTheme().getPrimaryColor());
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setup(AppCompatActivity activity, int titleRes) {
        setup(activity, activity.getString(titleRes));
    }

    public void setup(AppCompatActivity activity, String title) {
        // Set before the toolbar becomes the action bar, which then keeps it instead of the
        // activity's label.
        setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}

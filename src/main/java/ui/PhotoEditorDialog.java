/*
 * Base dialog for the photo editor whose layout is supplied by a subclass. onCreate inflates the
 * layout, lets onBindView wire it, then sizes and styles the window. The defaults are centered, 80
 * percent of screen width, wrapped height, half dim, a themed background, a dialog animation and
 * cancel on outside touch. Subclasses can override the protected size, gravity and background
 * getters, but the private dim, animation and cancel settings are fixed.
 */
package ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import app.ids.ColorIds;
import app.ids.ResourceIdsThree;

import util.ScreenUtils;

import com.prisario.photoeditor.base.BaseActivity;

public abstract class PhotoEditorDialog extends AppCompatDialog {
    protected BaseActivity activity;
    private View contentView;

    protected PhotoEditorDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private float getDimAmount() {
        return 0.5f;
    }

    private int getWindowAnimations() {
        return ResourceIdsThree.dialogAnimation;
    }

    private boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(activity, ColorIds.dialogBackground);
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Example: a screen 1080 pixels wide gives 864.
     */
    protected int getWidth() {
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.8f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onBindView runs before setContentView, so the view is fully wired when the dialog first
        // shows it.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        onBindView(contentView);
        setContentView(contentView);

        Window window = getWindow();
        // The size goes through the window's LayoutParams, so getWidth and getHeight replace the
        // window's default dimensions.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getWidth();
        layoutParams.height = getHeight();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(getBackgroundDrawable());
        window.setDimAmount(getDimAmount());
        window.setGravity(getGravity());
        window.setWindowAnimations(getWindowAnimations());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }

    protected abstract int getLayoutId();

    protected abstract void onBindView(View view);
}

/*
 * Base for popups over an activity whose content comes from a subclass layout. The width either
 * follows the layout or is a fraction of the screen width. The constructor and dismiss both set
 * the activity window's alpha to fully opaque and reapply the window attributes. The popup is
 * focusable and outside-touchable with a transparent background.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BasePopupWindow extends PopupWindow {
    protected AppCompatActivity activity;
    protected ViewGroup contentLayout;
    /**
     * The activity window's own attributes object, kept so dismiss can reset and reapply it.
     */
    private WindowManager.LayoutParams windowParams;

    public BasePopupWindow(AppCompatActivity activity) {
        this.activity = activity;

        windowParams = activity.getWindow().getAttributes();
        windowParams.alpha = 1.0f;
        this.activity.getWindow().addFlags(2);
        this.activity.getWindow().setAttributes(windowParams);
        
        FrameLayout frameLayout = new FrameLayout(activity);
        // Inflating against a throwaway FrameLayout without attaching gives the root its XML
        // layout params, which the width and height below read; a null parent would leave
        // getLayoutParams null.
        contentLayout = (ViewGroup) LayoutInflater.from(activity).inflate(getLayoutId(), frameLayout, false);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        setContentView(contentLayout);
        // Example: a ratio of 0.8 on a screen 1080 pixels wide gives a width of 864.
        float widthRatio = getWidthRatio();

        // A ratio of -1 keeps the width from the layout
        setWidth(widthRatio != -1.0f ? (int) (getDisplayMetrics(activity).widthPixels * widthRatio) : layoutParams.width);
        setHeight(layoutParams.height);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setClippingEnabled(true);
        // Color 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Subclasses return a fraction of the screen width; the default -1 keeps the layout width.
     */
    protected float getWidthRatio() {
        return -1.0f;
    }

    @Override
    public void dismiss() {
        windowParams.alpha = 1.0f;
        this.activity.getWindow().addFlags(2);
        this.activity.getWindow().setAttributes(windowParams);
        super.dismiss();
    }

    protected abstract int getLayoutId();
}

package base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prisario.gallery.R;

import app.dialog.DialogStyle;
import theme.Theme;
import theme.ThemeManager;
import util.ScreenUtils;

/**
 * The app's dialogs. A subclass gives its content view; the dialog puts it in the frame of
 * getLayoutId() and sizes the window by isFullScreen(). The content is made on the first show,
 * so it can use the fields the subclass's constructor sets after super().
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = createContentView();
        applyTheme(content, ThemeManager.getInstance().getTheme());
        View frame = LayoutInflater.from(context).inflate(getStyle() > 0 ? DialogStyle.getLayoutId() : getLayoutId(), null);
        ((ViewGroup) frame.findViewById(R.id.dialog_content)).addView(content);
        setContentView(frame);
        setCancelable(isCancelable());
        Window window = getWindow();
        window.setBackgroundDrawable(createBackground());
        if (isFullScreen()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (isBottomSheet()) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Measured on the shorter side, so a landscape screen does not stretch the dialog.
            int shortSide = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            int width = (int) (shortSide * 0.9f);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (getStyle() > 0) {
                // Capped: a taller content scrolls within the frame.
                content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                height = Math.min(content.getMeasuredHeight(), getStyle());
            }
            window.setLayout(width, height);
        }
    }

    /** The most height the window takes, its content scrolling within; 0 for no limit. */
    protected int getStyle() {
        return 0;
    }

    /** Whether back closes the dialog. */
    protected boolean isCancelable() {
        return true;
    }

    protected abstract View createContentView();

    /** The window's background: the theme's dialog colour. */
    protected Drawable createBackground() {
        return DialogStyle.createBackground(ThemeManager.getInstance().getTheme().getDialogBackground());
    }

    /** The frame the content is put in: a layout with a ViewGroup of id dialog_content. */
    protected int getLayoutId() {
        return R.layout.dialog_base_frame;
    }

    /** Whether the window fills the screen instead of wrapping its content. */
    protected boolean isFullScreen() {
        return false;
    }

    /** Whether the window sits at the bottom of the screen, across its whole width. */
    protected boolean isBottomSheet() {
        return false;
    }

    /**
     * Builds the content of a single-choice dialog: a title, one radio button per label (the one
     * at checkedIndex checked), cancel and confirm. Confirming another choice dismisses and then
     * calls onChoiceChanged with its index.
     */
    protected View createChoiceView(int titleRes, CharSequence[] labels, int checkedIndex) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(titleRes);
        RadioGroup group = view.findViewById(R.id.choice_group);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(context);
            // The group tracks its checked button by id, so each needs its own.
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            group.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == checkedIndex) {
                group.check(button.getId());
            }
        }
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            int index = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
            dismiss();
            // -1: nothing checked, as when the current value is not among the labels.
            if (index != -1 && index != checkedIndex) {
                onChoiceChanged(index);
            }
        });
        return view;
    }

    /** Called by the content of createChoiceView when another choice is confirmed. */
    protected void onChoiceChanged(int index) {
    }

    /**
     * Colours the content's texts for the theme's dialog colour: texts, inputs and choices in the
     * text colour, clickable texts (the buttons) in the button colour, choice marks in the accent.
     */
    private static void applyTheme(View view, Theme theme) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        } else if (view instanceof TextView) {
            boolean button = view.isClickable() && !(view instanceof EditText) && !(view instanceof CompoundButton);
            ((TextView) view).setTextColor(button ? theme.getButtonColor() : theme.getTextColor());
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setButtonTintList(ColorStateList.valueOf(theme.getAccentColor()));
            }
        }
    }
}

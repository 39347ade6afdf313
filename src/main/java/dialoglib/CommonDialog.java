/*
 * Builds a dialog's view in code from a Params: a vertical box with a rounded, coloured background
 * holds the message and then a row of two buttons. Each button dismisses the dialog before it
 * calls its listener, if there is one. Params.create fills in only the permission dialog's texts,
 * so every colour, radius and button background keeps its field default (0 or null) unless it is
 * set afterwards.
 */
package dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;

import util.DensityUtils;

/** A dialog of a message and up to two buttons, drawn as its Params say. */
public class CommonDialog extends Dialog {

    /** What the dialog shows and how it is drawn. */
    public static class Params {
        /**
         * A colour int; left at 0, it is fully transparent.
         */
        public int background;
        public int titleColor;
        public float cornerRadius;
        /**
         * Both default to true, so a plain Params can be closed with back or by a touch outside.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public String message;
        public int messageColor;
        public String positiveText;
        public int positiveTextColor;
        public Drawable positiveButtonBackground;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public int negativeTextColor;
        public Drawable negativeButtonBackground;
        public DialogInterface.OnClickListener negativeListener;
        public int neutralTextColor;
        public Drawable neutralButtonBackground;

        /** The app's permission dialog: why the screen needs the permission, settings and cancel. */
        public static Params create(Context context) {
            // Only the message and the two button texts are set here.
            Params params = new Params();
            params.message = context.getString(R.string.permission_message);
            params.positiveText = context.getString(R.string.settings);
            params.negativeText = context.getString(R.string.cancel);
            return params;
        }
    }

    public CommonDialog(Context context, Params params) {
        super(context);
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        // The box is padded by 20 dp on three sides and by only 10 dp at the bottom, below the
        // buttons, which carry their own 12 dp padding.
        int padding = DensityUtils.dp2px(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(params.background);
        background.setCornerRadius(params.cornerRadius);
        content.setBackground(background);
        TextView message = new TextView(context);
        message.setText(params.message);
        message.setTextColor(params.messageColor);
        content.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added first, so once both are pushed to the end side, the
        // positive one sits last.
        buttons.setGravity(Gravity.END);
        buttons.addView(button(params.negativeText, params.negativeTextColor, params.negativeButtonBackground, params.negativeListener));
        buttons.addView(button(params.positiveText, params.positiveTextColor, params.positiveButtonBackground, params.positiveListener));
        content.addView(buttons);
        setContentView(content);
        // Clears the window's own background, so only the rounded GradientDrawable shows and its
        // corners stay uncovered.
        getWindow().setBackgroundDrawable(null);
    }

    private TextView button(String text, int color, Drawable background, DialogInterface.OnClickListener listener) {
        TextView button = new TextView(getContext());
        int padding = DensityUtils.dp2px(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setBackground(background);
        // The dialog closes first, then the listener gets this dialog with which = 0. Both buttons
        // pass 0, so one listener shared by both cannot tell them apart that way.
        button.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(this, 0);
            }
        });
        return button;
    }
}

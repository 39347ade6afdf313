/*
 * Builds its view from dialog_confirm_message when BaseDialog asks for it, filling in the title
 * and confirm text the caller gave.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.R;

import base.BaseDialog;

/** Asks before an action: a message with cancel and a confirm button that runs the action. */
public class ConfirmDialog extends BaseDialog {
    private final String title;
    private final String buttonText;
    private final View.OnClickListener onConfirm;

    public ConfirmDialog(Activity activity, String title, String buttonText, View.OnClickListener onConfirm) {
        super(activity);
        this.title = title;
        this.buttonText = buttonText;
        this.onConfirm = onConfirm;
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; the view is returned for BaseDialog to place.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_message, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        TextView confirm = view.findViewById(R.id.dialog_confirm);
        confirm.setText(buttonText);
        confirm.setOnClickListener(v -> {
            // The action runs before dismiss, while the dialog is still showing; if the action
            // throws, dismiss is not reached.
            onConfirm.onClick(v);
            dismiss();
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}

package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.R;

import base.BaseDialog;

/**
 * Asks for a new name. The listener fills the input and checks the confirmed text; it dismisses
 * the dialog itself, so a rejected name leaves the dialog open for another try.
 */
public class RenameAlbumDialog extends BaseDialog {
    private final RenameAlbumListener listener;

    /** The screens pass mode 0 or 1; both ask for a rename the same way. */
    public RenameAlbumDialog(Activity activity, int mode, RenameAlbumListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null);
        EditText input = view.findViewById(R.id.rename_input);
        listener.fillInput(input);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> listener.onConfirm(this, input.getText().toString()));
        return view;
    }

    public interface RenameAlbumListener {
        /** Puts the current name (and hint, selection, keyboard) into the input. */
        void fillInput(EditText editText);

        void onConfirm(Dialog dialog, String name);
    }
}

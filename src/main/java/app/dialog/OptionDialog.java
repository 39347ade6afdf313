/*
 * Labels each value in OPTIONS, with strings for -1 and 0 and the number itself otherwise. It
 * marks the entry equal to AppConfig2.sortOption and passes the chosen value, not its row index,
 * to the listener.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

import base.BaseDialog;
import util.AppConfig2;

/** Picks the settings' sort option: -1 default, 0 off, or a number. */
public class OptionDialog extends BaseDialog {
    /**
     * Row i of the choice list shows OPTIONS[i]; 4 is not offered.
     */
    private static final int[] OPTIONS = {-1, 0, 1, 2, 3, 5};

    private final OptionListener listener;

    public OptionDialog(Activity activity, OptionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        CharSequence[] labels = new CharSequence[OPTIONS.length];
        // Stays -1 when AppConfig2.sortOption matches no entry in OPTIONS.
        int checked = -1;
        for (int i = 0; i < OPTIONS.length; i++) {
            int option = OPTIONS[i];
            if (option == -1) {
                labels[i] = context.getString(R.string.dlg_option_default);
            } else if (option == 0) {
                labels[i] = context.getString(R.string.dlg_option_off);
            } else {
                labels[i] = String.valueOf(option);
            }
            if (option == AppConfig2.sortOption) {
                checked = i;
            }
        }
        return createChoiceView(R.string.dlg_option_title, labels, checked);
    }

    @Override
    protected void onChoiceChanged(int index) {
        // The index is mapped back through OPTIONS: row 0 sends -1, row 5 sends 5.
        listener.onOptionSelected(OPTIONS[index]);
    }

    public interface OptionListener {
        void onOptionSelected(int option);
    }
}

package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

import base.BaseDialog;

/**
 * A two-way "view as" choice. Mode 2 is the main pages' view: photos (the timeline) or albums;
 * the other modes are the album screens' list or grid. The first option stands for true.
 */
public class SortOptionsDialog extends BaseDialog {
    private final int mode;
    private final SortOptionsListener listener;

    public SortOptionsDialog(Activity activity, int mode, SortOptionsListener listener) {
        super(activity);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        CharSequence[] labels = mode == 2
                ? new CharSequence[]{context.getString(R.string.dlg_view_as_photos), context.getString(R.string.dlg_view_as_albums)}
                : new CharSequence[]{context.getString(R.string.dlg_view_as_list), context.getString(R.string.dlg_view_as_grid)};
        return createChoiceView(R.string.dlg_view_as, labels, listener.isChecked() ? 0 : 1);
    }

    @Override
    protected void onChoiceChanged(int index) {
        listener.onCheckedChanged(index == 0);
    }

    public interface SortOptionsListener {
        /** Called only when the user confirms the other option. */
        void onCheckedChanged(boolean checked);

        /** Whether the first option (photos, or list) is the current one. */
        boolean isChecked();
    }
}

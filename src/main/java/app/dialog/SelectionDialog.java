/*
 * Builds labels from 2 to 6 and marks the current count held in AppConfig2. On a choice it writes
 * the count to AppConfig and AppConfig2, then posts the event for its mode.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.R;

import base.BaseDialog;
import event.ColumnsChangeEvent;
import event.ColumnsChangeEvent2;
import event.EventBus;
import helper.AppConfig;
import util.AppConfig2;

/**
 * Picks the number of grid columns: mode 0 for the album grids, mode 1 for the picture grids. A
 * new number is saved, mirrored in AppConfig2 and announced so the open grids re-span.
 */
public class SelectionDialog extends BaseDialog {
    private static final int MIN_COLUMNS = 2;
    private static final int MAX_COLUMNS = 6;

    private final int mode;

    public SelectionDialog(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    @Override
    protected View createContentView() {
        // 6 - 2 + 1 = 5 rows: row 0 is 2 columns and row 4 is 6 columns.
        CharSequence[] labels = new CharSequence[MAX_COLUMNS - MIN_COLUMNS + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(MIN_COLUMNS + i);
        }
        // Any mode other than 0 reads the picture count; a stored count of 4 marks row 2.
        int columns = mode == 0 ? AppConfig2.albumColumns : AppConfig2.imageColumns;
        return createChoiceView(mode == 0 ? R.string.dlg_album_columns : R.string.dlg_picture_columns, labels, columns - MIN_COLUMNS);
    }

    @Override
    protected void onChoiceChanged(int index) {
        // Row index back to a count: row 3 gives 5 columns.
        int columns = MIN_COLUMNS + index;
        if (mode == 0) {
            // Both stores are written before the event is posted, so a grid reacting to it can
            // read the new count.
            AppConfig.getInstance().setGridSize(columns);
            AppConfig2.albumColumns = columns;
            EventBus.getInstance().post(new ColumnsChangeEvent());
        } else {
            AppConfig.getInstance().setColumnCount(columns);
            AppConfig2.imageColumns = columns;
            EventBus.getInstance().post(new ColumnsChangeEvent2());
        }
    }
}

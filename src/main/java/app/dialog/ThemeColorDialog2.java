/*
 * Lets the user pick one of four options, shown as red, orange, green and blue rows, for the
 * stored view mode index. The constructor reads the saved index, createContentView finds the views
 * and marks the matching row, and clicks move the mark. Confirm saves the index and passes the
 * matching mode name to the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;
import helper.AppConfig;
import labels.ThemeNames;
import resources.LayoutRes;
import resources.ResourceIds;

public class ThemeColorDialog2 extends BaseDialog implements View.OnClickListener {
    private final ColorListener listener;
    private ColorImageView redView;
    private ColorImageView orangeView;
    private ColorImageView greenView;
    private ColorImageView blueView;
    /**
     * 0 is red, 1 orange, 2 green and 3 blue; the value starts as the saved index.
     */
    private int selectedIndex;

    public ThemeColorDialog2(Context context, ColorListener colorListener) {
        super(context);
        listener = colorListener;
        selectedIndex = AppConfig.getInstance().getViewModeIndex();
    }

    private void updateSelection() {
        clearSelection();
        ColorImageView selectedView;
        // A saved index outside 0 to 3 leaves every row unmarked, since the default case returns
        // after clearing.
        switch (selectedIndex) {
            case 1:
                selectedView = orangeView;
                break;
            case 0:
                selectedView = redView;
                break;
            case 2:
                selectedView = greenView;
                break;
            case 3:
                selectedView = blueView;
                break;
            default:
                return;
        }
        selectedView.setSelected(true);
    }

    /**
     * Clears all four checks so that at most one row is marked after updateSelection.
     */
    private void clearSelection() {
        redView.setSelected(false);
        orangeView.setSelected(false);
        greenView.setSelected(false);
        blueView.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialog_theme_color, null);
        contentView.findViewById(ResourceIds.red_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.orange_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.green_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.blue_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        redView = contentView.findViewById(ResourceIds.red_check);
        orangeView = contentView.findViewById(ResourceIds.orange_check);
        greenView = contentView.findViewById(ResourceIds.green_check);
        blueView = contentView.findViewById(ResourceIds.blue_check);
        updateSelection();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Color rows update the index and fall through to updateSelection; confirm saves and
        // dismisses, cancel dismisses, and unknown ids are ignored.
        int viewId = view.getId();
        if (viewId == ResourceIds.red_item) {
            selectedIndex = 0;
        } else if (viewId == ResourceIds.orange_item) {
            selectedIndex = 1;
        } else if (viewId == ResourceIds.green_item) {
            selectedIndex = 2;
        } else if (viewId == ResourceIds.blue_item) {
            selectedIndex = 3;
        } else if (viewId == ResourceIds.dialog_confirm) {
            // The index is saved first and then used directly as a position in
            // ThemeNames.VIEW_MODE_NAMES to build the name passed to the listener.
            AppConfig.getInstance().setViewModeIndex(selectedIndex);
            if (listener != null) {
                listener.onColorSelected(context.getString(ThemeNames.VIEW_MODE_NAMES[selectedIndex]));
            }
            dismiss();
            return;
        } else if (viewId != ResourceIds.dialog_cancel) {
            return;
        } else {
            dismiss();
            return;
        }
        updateSelection();
    }

    public interface ColorListener {
        void onColorSelected(String modeName);
    }
}

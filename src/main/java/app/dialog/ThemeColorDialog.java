/*
 * Lets the user pick one of six color options, starting from the stored thumbnail index, and saves
 * the choice on confirm. Each option tap only updates selectedColor and the highlighted icon.
 * Confirm writes the index to AppConfig, passes the matching theme name string to the listener and
 * dismisses; cancel dismisses without saving. createContentView must assign the six icon views
 * before updateSelection runs, since that method sets each of them.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import helper.AppConfig;

import resources.LayoutRes;
import resources.ResourceIds;

import labels.ThemeNames;

public class ThemeColorDialog extends BaseDialog implements View.OnClickListener {
    private final ThemeSelectListener listener;
    private ColorImageView colorView0;
    private ColorImageView colorView1;
    private ColorImageView colorView2;
    private ColorImageView colorView3;
    private ColorImageView colorView4;
    private ColorImageView colorView5;
    /**
     * Index 0 to 5 of the chosen option; it starts as the saved thumbnail index and is saved only
     * on confirm.
     */
    private int selectedColor;

    public ThemeColorDialog(Context context, ThemeSelectListener listener) {
        super(context);
        this.listener = listener;
        // Read once at construction, so a newly built dialog picks up a previously confirmed
        // index.
        selectedColor = AppConfig.getInstance().getThumbnailIndex();
    }

    /**
     * Clears all six icons, then selects the one for selectedColor. An index outside 0 to 5 leaves
     * every icon unselected.
     */
    private void updateSelection() {
        clearSelection();
        ColorImageView selectedView = null;
        switch (selectedColor) {
            case 0:
                selectedView = colorView0;
                break;
            case 1:
                selectedView = colorView1;
                break;
            case 2:
                selectedView = colorView2;
                break;
            case 3:
                selectedView = colorView3;
                break;
            case 4:
                selectedView = colorView4;
                break;
            case 5:
                selectedView = colorView5;
                break;
        }
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    private void clearSelection() {
        colorView0.setSelected(false);
        colorView1.setSelected(false);
        colorView2.setSelected(false);
        colorView3.setSelected(false);
        colorView4.setSelected(false);
        colorView5.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogThemeColor, null);
        view.findViewById(ResourceIds.colorOption0).setOnClickListener(this);
        view.findViewById(ResourceIds.colorOption1).setOnClickListener(this);
        view.findViewById(ResourceIds.colorOption2).setOnClickListener(this);
        view.findViewById(ResourceIds.colorOption3).setOnClickListener(this);
        view.findViewById(ResourceIds.colorOption4).setOnClickListener(this);
        view.findViewById(ResourceIds.colorOption5).setOnClickListener(this);
        view.findViewById(ResourceIds.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        colorView0 = view.findViewById(ResourceIds.colorOption0Icon);
        colorView1 = view.findViewById(ResourceIds.colorOption1Icon);
        colorView2 = view.findViewById(ResourceIds.colorOption2Icon);
        colorView3 = view.findViewById(ResourceIds.colorOption3Icon);
        colorView4 = view.findViewById(ResourceIds.colorOption4Icon);
        colorView5 = view.findViewById(ResourceIds.colorOption5Icon);
        // Runs after the icon lookups above, so the stored index shows as selected when the dialog
        // opens.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Option taps fall through to updateSelection; confirm and cancel dismiss and return; any
        // other id returns without change.
        if (id == ResourceIds.colorOption0) {
            selectedColor = 0;
        } else if (id == ResourceIds.colorOption1) {
            selectedColor = 1;
        } else if (id == ResourceIds.colorOption2) {
            selectedColor = 2;
        } else if (id == ResourceIds.colorOption3) {
            selectedColor = 3;
        } else if (id == ResourceIds.colorOption4) {
            selectedColor = 4;
        } else if (id == ResourceIds.colorOption5) {
            selectedColor = 5;
        } else {
            if (id == ResourceIds.dialogConfirm) {
                // The index must also be valid for ThemeNames.THUMBNAIL_NAMES, which is read with
                // it below.
                AppConfig.getInstance().setThumbnailIndex(selectedColor);
                if (listener != null) {
                    // The name is looked up with the same index that was just saved; for example,
                    // index 2 reads THUMBNAIL_NAMES[2].
                    listener.onThemeNameSelected(context.getString(ThemeNames.THUMBNAIL_NAMES[selectedColor]));
                }
            } else if (id != ResourceIds.dialogCancel) {
                return;
            }
            dismiss();
            return;
        }
        updateSelection();
    }

    public interface ThemeSelectListener {
        void onThemeNameSelected(String name);
    }
}

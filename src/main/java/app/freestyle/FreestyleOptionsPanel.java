/*
 * Backs the freestyle border options page, which has two controls. The width bar starts at the
 * view's current width percent and changes the border only on user drags. The colour list reads
 * the view's border colour and the pickedColor flag to decide which cell is checked. A palette
 * cell clears the flag; the eyedropper's colour comes in through applyValue and sets it.
 */
package app.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import app.photoeditor.adapter.ColorListAdapter;
import listener.SeekBarListener;
import ui.ViewPage;

/**
 * The options page of the freestyle's layout panel: the width of the line around each photo (a
 * percent of 16 dp) and its colour; the first colour cell opens the eyedropper, whose colour comes
 * back through applyValue.
 */
public class FreestyleOptionsPanel extends ViewPage implements SeekBarListener {

    private final FreestyleActivity freestyleActivity;
    private final FreeStyleView freeStyleView;
    private final ColorListAdapter colorAdapter;
    /** Whether the line's colour came from the eyedropper. */
    private boolean pickedColor;

    public FreestyleOptionsPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freestyleActivity = activity;
        this.freeStyleView = freeStyleView;
        contentView = activity.getLayoutInflater().inflate(R.layout.freestyle_options_panel, null);
        SeekBar widthBar = contentView.findViewById(R.id.border_width_bar);
        // Progress is set before the listener is attached, and onProgressChanged ignores changes
        // not made by the user, so this initial value never rewrites the border.
        widthBar.setProgress(freeStyleView.getBorderWidthPercent());
        widthBar.setOnSeekBarChangeListener(this);
        colorAdapter = new ColorListAdapter(activity, new ColorListAdapter.ColorActionListener() {
            @Override
            public int getCurrentColor() {
                return freeStyleView.getBorderColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return pickedColor;
            }

            @Override
            public void onColorPicked(int viewPosition, int color) {
                // Cell 0 opens the eyedropper instead of setting a colour; its colour comes back
                // through applyValue.
                if (viewPosition == 0) {
                    freestyleActivity.showColorPicker();
                } else {
                    // A palette colour clears the flag, so the eyedropper cell is no longer shown
                    // as checked.
                    pickedColor = false;
                    freeStyleView.setBorder(color, true);
                    colorAdapter.refreshChecked();
                }
            }
        });
        RecyclerView colorList = contentView.findViewById(R.id.border_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    /** The eyedropper's colour, as the line's. */
    public void applyValue(int color) {
        // The flag is set before the refresh, so isCustomColorSelected already reports true when
        // the cells redraw.
        pickedColor = true;
        freeStyleView.setBorder(color, true);
        colorAdapter.refreshChecked();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags resize the border; programmatic progress changes are ignored.
        if (fromUser) {
            freeStyleView.setBorderWidth(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

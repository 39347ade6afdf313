/*
 * Panel for the stitch view's border: a seek bar sets its width and a colour list its colour, and
 * setType shows one of the two. show writes the width back into the bar as a percent of 16 dp,
 * while only changes marked fromUser write the bar's value back to the view.
 */
package l8;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.stitch.StitchView;

import app.photoeditor.adapter.ColorListAdapter;
import listener.SeekBarListener;
import util.DensityUtils;

/**
 * The border around the stitch's photos: type 0 its width (a percent of 16 dp), type 1 its colour
 * (the colour list's first cell, the eyedropper, has no picture to pick from here).
 */
public class BorderTool extends StitchTool implements SeekBarListener {

    private final SeekBar widthBar;
    private final RecyclerView colorList;
    private ColorListAdapter colorAdapter;

    public BorderTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView, R.layout.freestyle_options_panel);
        widthBar = view.findViewById(R.id.border_width_bar);
        widthBar.setOnSeekBarChangeListener(this);
        // The adapter asks for the current colour to mark its checked cell; no custom colour is
        // ever reported as selected.
        colorAdapter = new ColorListAdapter(activity, new ColorListAdapter.ColorActionListener() {
            @Override
            public int getCurrentColor() {
                return stitchView.getBorderColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return false;
            }

            @Override
            public void onColorPicked(int viewPosition, int color) {
                // Position 0 is passed over, so a pick there changes nothing.
                if (viewPosition > 0) {
                    stitchView.setBorderColor(color);
                    // Redraws the check mark, which now follows the colour just set, as
                    // getCurrentColor reads it from the view.
                    colorAdapter.refreshChecked();
                }
            }
        });
        colorList = view.findViewById(R.id.border_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    /** 0: the width, 1: the colour. */
    public void setType(int type) {
        // Any type other than 0 or 1 hides both.
        widthBar.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        colorList.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Example: a width of 24 px with 16 dp at 48 px gives 24 * 100 / 48 = 50.
        widthBar.setProgress(Math.round(stitchView.getBorderWidth() * 100f / DensityUtils.dp2px(activity, 16)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Integer maths multiplies before dividing: 48 px at progress 33 gives 1584 / 100 = 15
            // px, the remainder dropped.
            stitchView.setBorderWidth(DensityUtils.dp2px(activity, 16) * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

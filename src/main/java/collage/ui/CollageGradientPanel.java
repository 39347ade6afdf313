/*
 * Lists the gradients as swatches that run diagonally. A tap sets the canvas shader right away, so
 * the change shows before it is confirmed. show() saves the canvas's background and sets active.
 * Confirm clears active and tells the callback, and cancel leaves active set. revert() then
 * restores the saved background only while active is still set. Both buttons end with the
 * activity's back press.
 */
package collage.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ShapeAdapter;

import palette.ColorItem;
import palette.ColorRepository;
import palette.ColorType;
import panel.PanelRevertable;

/**
 * Option panel choosing a gradient background (the text tool's gradients, top left to bottom
 * right). Taps preview at once, and revert() restores the saved background unless confirm was
 * pressed.
 */
public class CollageGradientPanel implements View.OnClickListener, PanelRevertable {

    private final CollageActivity activity;
    private final CollageParentView parentView;
    private final CollageCallback callback;
    private final View rootView;
    private final List<ColorItem> gradients;
    /**
     * Stays at -1 until a swatch is tapped. show() does not reset it, so the last tapped gradient
     * stays marked on the next open.
     */
    private int selectedIndex = -1;
    /**
     * The canvas background captured by the last show(), which revert() puts back.
     */
    private BgParams savedParams;
    private boolean active;

    public CollageGradientPanel(CollageActivity activity, CollageParentView parentView, CollageCallback callback) {
        this.activity = activity;
        this.parentView = parentView;
        this.callback = callback;
        // The swatches are built from this list in the same order, so a swatch index is also an
        // index into gradients.
        this.gradients = ColorRepository.getInstance(activity).getColors(ColorType.GRADIENT_COLOR);
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_collage_shape, null);
        // Consume touches so they do not reach the views below the panel.
        rootView.setOnTouchListener((View view, MotionEvent motionEvent) -> true);
        rootView.findViewById(R.id.option_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.option_confirm).setOnClickListener(this);
        RecyclerView list = rootView.findViewById(R.id.shape_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        List<GradientDrawable> swatches = new ArrayList<>();
        for (ColorItem gradient : gradients) {
            // Drawn from top left to bottom right, which matches the direction of the shader set
            // on a tap.
            swatches.add(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{gradient.getFirstColor(), gradient.getSecondColor()}));
        }
        list.setAdapter(new ShapeAdapter(activity, swatches, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onSelect(int index, int res) {
                selectedIndex = index;
                // The gradient spans from (0, 0) to the canvas's current width and height, read at
                // tap time. CLAMP keeps the end colours beyond that line.
                parentView.setBgShader(new LinearGradient(0, 0, parentView.getWidth(), parentView.getHeight(),
                        gradients.get(index).getFirstColor(), gradients.get(index).getSecondColor(), Shader.TileMode.CLAMP));
            }
        }));
    }

    @Override
    public void revert() {
        // After confirm, active is false, so this does nothing and the previewed gradient stays.
        if (active) {
            parentView.setBgParams(savedParams);
        }
    }

    public void show(PanelContainer panelContainer) {
        panelContainer.show(this, rootView);
        // The background is read after the panel is shown, and it is the value revert() restores.
        savedParams = parentView.getBgParams();
        active = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.option_confirm) {
            active = false;
            // Confirming without having tapped a swatch leaves the callback's marks unchanged.
            if (selectedIndex >= 0) {
                callback.onGradientBackgroundSelected();
            }
        }
        // Cancel keeps active true, so a revert() that follows restores the saved background.
        activity.onBackPressed();
    }
}

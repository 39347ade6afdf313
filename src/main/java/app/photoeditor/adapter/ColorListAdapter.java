/*
 * Lists a color picker entry followed by the preset colors read from an integer-array resource,
 * and routes taps to a ColorActionListener. Position 0 uses the picker layout and holder, and each
 * later position n shows colors[n - 1]. The listener owns the current color and the custom-color
 * flag, and the holders only read them when bound. refreshChecked sends a "check" payload so that
 * the three-argument onBindViewHolder redraws just the selection state instead of rebinding each
 * row.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorArrayIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorPickerButton;

import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private ColorActionListener listener;
    private int[] colors;

    public ColorListAdapter(AppCompatActivity activity, ColorActionListener colorActionListener) {
        this.activity = activity;
        this.listener = colorActionListener;
        // The array is read once here, and getItemCount and the color holders index into it from
        // then on.
        this.colors = activity.getResources().getIntArray(ColorArrayIds.colorValues);
    }

    @Override
    public int getItemCount() {
        // First entry is the color picker, followed by the preset colors
        return colors.length + 1;
    }

    /**
     * Type 0 marks the picker at position 0 and type 1 every preset. onCreateViewHolder and both
     * onBindViewHolder overloads branch on these two values, so they must stay in step.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((PickerHolder) holder).bind(position);
        } else {
            ((ColorHolder) holder).bind(position);
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PickerHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.colorPickerItemLayout, parent, false));
        }
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.colorItemLayout, parent, false));
    }

    /**
     * An empty payload list means a full bind, which the base class forwards to the two-argument
     * onBindViewHolder. Any payload, such as the "check" from refreshChecked, only refreshes the
     * selection.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (getItemViewType(position) == 0) {
            ((PickerHolder) holder).updateState();
        } else {
            ((ColorHolder) holder).updateSelection();
        }
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorButton colorButton;

        public ColorHolder(View view) {
            super(view);
            colorButton = view.findViewById(ResourceIdsPrimary.colorButtonId);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Offset by one because the picker takes position 0, so position 3 shows colors[2].
            colorButton.setColor(colors[position - 1]);
            updateSelection();
        }

        public void updateSelection() {
            // A preset is marked only while no custom color is active and its color equals the
            // current one. If the array holds the same value twice, both buttons are marked.
            boolean selected = !listener.isCustomColorSelected() && listener.getCurrentColor() == colorButton.getColor();
            colorButton.setSelected(selected);
        }

        public void onClick(View view) {
            int position = getAdapterPosition();
            // Sends the adapter position with the color. Nothing is redrawn here, so the selection
            // mark only moves when refreshChecked is called.
            listener.onColorPicked(position, colors[position - 1]);
        }
    }

    class PickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorPickerButton pickerButton;

        public PickerHolder(View view) {
            super(view);
            pickerButton = view.findViewById(ResourceIdsPrimary.colorPickerButtonId);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            updateState();
        }

        public void updateState() {
            // The picker shows the current color only while a custom color is active, and 0
            // otherwise.
            pickerButton.setColor(listener.isCustomColorSelected() ? listener.getCurrentColor() : 0);
        }

        public void onClick(View view) {
            int position = getAdapterPosition();
            // The picker reports color 0 along with its position, so the color value alone does
            // not say which entry was tapped.
            listener.onColorPicked(position, 0);
        }
    }

    /**
     * Implemented by the host. It supplies the current color and custom flag read during binding,
     * and receives taps from both holder types.
     */
    public interface ColorActionListener {
        int getCurrentColor();
        boolean isCustomColorSelected();
        void onColorPicked(int viewPosition, int color);
    }
}

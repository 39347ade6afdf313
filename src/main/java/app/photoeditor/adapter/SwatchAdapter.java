/*
 * Shows one swatch per color in the given array and puts a check mark on the swatch whose color
 * matches the SwatchListener's selected color. bind tints a swatch drawable with the color and
 * stores that color in the holder. A tap reports the stored color and calls refreshChecked, whose
 * "check" payload only reruns updateSelection on every row.
 */
package app.photoeditor.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import java.util.List;

public class SwatchAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private int[] colors;
    private SwatchListener listener;

    public SwatchAdapter(AppCompatActivity activity, int[] colors, SwatchListener swatchListener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = swatchListener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SwatchHolder) holder, position);
    }

    public void bindItem(SwatchHolder swatchHolder, int position) {
        swatchHolder.bind(position);
    }

    @NonNull
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.swatchItemLayout, parent, false));
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPayload((SwatchHolder) holder, position, payloads);
    }

    public void bindItemPayload(SwatchHolder swatchHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // With no payloads the base class runs a full bind through the two-argument overload,
            // while the "check" payload only redraws the check mark.
            super.onBindViewHolder(swatchHolder, position, payloads);
        } else {
            swatchHolder.updateSelection(position);
        }
    }

    class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Kept from bind so that updateSelection and onClick need no position lookup.
         */
        private int color;
        private final ImageView swatch;

        public SwatchHolder(View view) {
            super(view);
            swatch = view.findViewById(ResourceIdsPrimary.swatchId);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            Drawable drawable = ContextCompat.getDrawable(activity, ColorIds.swatchDrawable);
            color = colors[position];
            // Multiplies each channel by the color's channel over 255 and adds nothing, so a white
            // drawable takes the color exactly: with color 0xFF00FF00, a white pixel becomes
            // 0xFF00FF00.
            drawable.setColorFilter(new LightingColorFilter(color, 0));
            swatch.setBackground(drawable);
            updateSelection(position);
        }

        public void updateSelection(int i) {
            // The parameter is unused and the check rests on the stored color, so duplicate colors
            // in the array are checked together.
            if (color == listener.getSelectedColor()) {
                // The check is set as the image in front, while the tinted drawable stays the
                // background.
                swatch.setImageResource(ColorIds.checkDrawable);
            } else {
                swatch.setImageDrawable(null);
            }
        }

        public void onClick(View view) {
            listener.onColorSelected(color);
            // Redraws every row so that only the newly chosen color keeps its check.
            refreshChecked();
        }
    }

    /**
     * Implemented by the host, which owns the selected color.
     */
    public interface SwatchListener {
        int getSelectedColor();

        void onColorSelected(int color);
    }
}

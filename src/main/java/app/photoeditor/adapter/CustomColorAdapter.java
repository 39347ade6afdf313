/*
 * Builds a color chooser with a default entry at position 0, a custom-color entry at position 1,
 * and one swatch per entry of the given colors array from position 2 on. Each holder reads the
 * current color and the custom flag from a CustomColorListener and draws its selected state from
 * them. Taps on the default entry and on swatches report a color and then call refreshChecked,
 * whose "check" payload makes the three-argument onBindViewHolder redraw only the selection state.
 * The custom entry only forwards its tap through onCustomClicked and redraws nothing itself.
 */
package app.photoeditor.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import util.DensityUtils;

import java.util.List;

public class CustomColorAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private int[] colors;
    private CustomColorListener listener;

    public CustomColorAdapter(AppCompatActivity activity, int[] colors, CustomColorListener customColorListener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = customColorListener;
    }

    @Override
    public int getItemCount() {
        // Two fixed entries come before the swatches, so a 3-color array yields 5 rows.
        return colors.length + 2;
    }

    /**
     * Types 0, 1 and 2 map to DefaultColorHolder, CustomColorHolder and ColorSwatchHolder in
     * onCreateViewHolder and in both bind methods. A new row kind has to be added in all of these
     * places.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((DefaultColorHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((CustomColorHolder) holder).bind(position);
        } else {
            ((ColorSwatchHolder) holder).bind(position);
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new DefaultColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.customPickerItemLayout, parent, false));
        }
        if (viewType == 1) {
            return new CustomColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.customDefaultItemLayout, parent, false));
        }
        return new ColorSwatchHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.customSwatchItemLayout, parent, false));
    }

    /**
     * An empty payload list triggers a full bind through the base class, which calls the
     * two-argument overload. The "check" payload only refreshes the selection, so swatch
     * backgrounds are not repainted.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (getItemViewType(position) == 0) {
            ((DefaultColorHolder) holder).updateState();
        } else if (getItemViewType(position) == 1) {
            ((CustomColorHolder) holder).updateState();
        } else {
            ((ColorSwatchHolder) holder).updateCheck(position);
        }
    }

    private class CustomColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The fill and stroke drawables are built once per holder and reused by every updateState
         * call, which only recolors them or swaps them in and out.
         */
        private GradientDrawable fillDrawable;
        private FrameLayout frame;
        private ImageView image;
        private GradientDrawable strokeDrawable;

        public CustomColorHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIdsPrimary.customColorFrameId);
            image = view.findViewById(ResourceIdsPrimary.customColorImageId);
            // Only the frame takes clicks here, whereas the other holders listen on the whole row.
            frame.setOnClickListener(this);
            fillDrawable = new GradientDrawable();
            // The fill has a 5 dp radius and the stroke a 4 dp radius, with a 2 dp line in the
            // stroke color.
            fillDrawable.setCornerRadius(DensityUtils.dp2px(activity, 5.0f));
            fillDrawable.setColor(0xFF3B3B3B);
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setCornerRadius(DensityUtils.dp2px(activity, 4.0f));
            strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.strokeColor));
        }

        public void bind(int position) {
            updateState();
        }

        /**
         * Both branches set the foreground, fill color, background and icon filter, because a
         * payload refresh reuses this holder and anything left from the other branch would stay on
         * screen. With a multiply of 1, the lighting filter leaves the icon's channels near zero,
         * so the added black or white alone sets its color.
         */
        public void updateState() {
            int i;
            if (listener.isCustomColorSelected()) {
                frame.setForeground(strokeDrawable);
                i = listener.getCurrentColor();
                fillDrawable.setColor(i);
                frame.setBackground(fillDrawable);
                // Black icon on light colors, white icon on dark ones
                image.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(i) >= 0.5d ? -16777216 : -1));
                return;
            }
            // Without a custom color, the border and the icon filter are cleared and the fill goes
            // back to its fixed color.
            frame.setForeground(null);
            fillDrawable.setColor(0xFF3B3B3B);
            frame.setBackground(fillDrawable);
            image.setColorFilter(null);
        }

        public void onClick(View view) {
            // No refreshChecked is called here, so any redraw after this tap is up to the
            // listener.
            listener.onCustomClicked();
        }
    }

    private class DefaultColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GradientDrawable fillDrawable;
        private FrameLayout frame;
        private ImageView image;
        private GradientDrawable strokeDrawable;

        public DefaultColorHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIdsPrimary.defaultColorFrameId);
            image = view.findViewById(ResourceIdsPrimary.defaultColorImageId);
            // Unlike the custom entry, the whole row takes the click.
            view.setOnClickListener(this);
            fillDrawable = new GradientDrawable();
            fillDrawable.setCornerRadius(DensityUtils.dp2px(activity, 5.0f));
            fillDrawable.setColor(0xFF3B3B3B);
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setCornerRadius(DensityUtils.dp2px(activity, 4.0f));
            strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.strokeColor));
        }

        public void bind(int position) {
            // The background is set once in bind because it never changes; updateState only
            // toggles the border.
            frame.setBackground(fillDrawable);
            updateState();
        }

        public void updateState() {
            // Bordered whenever the current color is 0, without checking the custom flag.
            frame.setForeground(listener.getCurrentColor() == 0 ? strokeDrawable : null);
        }

        public void onClick(View view) {
            // Picking the default reports color 0, then refreshChecked redraws the marks on every
            // row.
            listener.onColorSelected(0);
            refreshChecked();
        }
    }

    private class ColorSwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkIcon;

        public ColorSwatchHolder(View view) {
            super(view);
            checkIcon = view.findViewById(ResourceIdsPrimary.colorSwatchCheckId);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Swatch rows are offset by two, so position 4 paints colors[2].
            itemView.setBackgroundColor(colors[position - 2]);
            updateCheck(position);
        }

        public void updateCheck(int position) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            int visibility = 0;
            // A swatch is checked only when no custom color is active and the colors match, so
            // duplicate values in the array are checked together.
            boolean visible = !listener.isCustomColorSelected() && listener.getCurrentColor() == colors[position - 2];
            ImageView imageView = checkIcon;
            if (!visible) {
                visibility = 8;
            }
            imageView.setVisibility(visibility);
        }

        public void onClick(View view) {
            int position = getAdapterPosition();
            // Reports the swatch color, then refreshes every row so the old check disappears and
            // the new one shows.
            listener.onColorSelected(colors[position - 2]);
            refreshChecked();
        }
    }

    /**
     * Implemented by the host. It holds the current color and custom flag, and receives color
     * choices and the tap on the custom entry.
     */
    public interface CustomColorListener {
        int getCurrentColor();
        boolean isCustomColorSelected();
        void onColorSelected(int color);
        void onCustomClicked();
    }
}

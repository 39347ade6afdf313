/*
 * Shows images whose resource ids come from ColorPalette.loadColors and pairs each position with
 * the BrushItem at the same index in items. The item that the ImageSelectListener reports as
 * selected gets a shared border. A tap hands the item to the listener and calls refreshChecked,
 * whose "check" payload only reruns updateState on every row.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import brush.BrushItem;

import util.DensityUtils;

import com.prisario.photoeditor.view.square.SquareFrameLayout;

import java.util.List;

import helper.ColorPalette;

public class ImageResourceAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    private ImageSelectListener listener;
    /**
     * Its length sets the row count, so items needs at least as many entries, because bind reads
     * both at the same position.
     */
    private final int[] resourceIds;
    private GradientDrawable selectedBorder;

    public ImageResourceAdapter(AppCompatActivity activity, List items, ImageSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.resourceIds = ColorPalette.loadColors();
        this.selectedBorder = new GradientDrawable();
        this.selectedBorder.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.strokeColor));
        // A 2 dp stroke in the stroke color with 4 dp corners, shared by whichever row is
        // selected.
        this.selectedBorder.setCornerRadius(DensityUtils.dp2px(activity, 4.0f));
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageHolder) holder, position);
    }

    public void bindItem(ImageHolder imageHolder, int position) {
        imageHolder.bind(position);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.imageItemLayout, parent, false));
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPayload((ImageHolder) holder, position, payloads);
    }

    /**
     * With no payloads the base class runs a full bind through the two-argument overload; the
     * "check" payload only redraws the border.
     */
    public void bindItemPayload(ImageHolder imageHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(imageHolder, position, payloads);
        } else {
            imageHolder.updateState(position);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BrushItem item;
        private SquareFrameLayout frame;
        private ImageView image;

        public ImageHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIdsPrimary.itemFrameId);
            image = view.findViewById(ResourceIdsPrimary.itemImageId);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // The array values are passed straight to setImageResource as drawable resource ids.
            image.setImageResource(resourceIds[position]);
            item = (BrushItem) items.get(position);
            updateState(position);
        }

        public void updateState(int i) {
            // Its argument is unused. The border depends only on equals against the listener's
            // selected item, so equal items are bordered together.
            frame.setForeground(item.equals(listener.getSelectedItem()) ? selectedBorder : null);
        }

        public void onClick(View view) {
            listener.onItemSelected(item);
            // Refreshes every row so the old border goes and the new one appears.
            refreshChecked();
        }
    }

    /**
     * Implemented by the host, which owns the selected BrushItem that each row compares against.
     */
    public interface ImageSelectListener {
        BrushItem getSelectedItem();

        void onItemSelected(BrushItem item);
    }
}

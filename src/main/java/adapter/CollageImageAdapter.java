/*
 * Shows the images of one group as a grid for CollageSelectActivity and shows how often each one
 * appears in the shared ImageSelection. setImages swaps in a new list and rebinds all cells, and
 * each cell loads its thumbnail, marks videos and shows a count badge. Tapping a cell asks the
 * activity to add that image, and tapping its preview area opens a preview. refreshCheckState
 * brings the badges up to date without reloading thumbnails.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import logic.ImageSelection;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import helper.ImageLoader;
import common.ImageTypeUtils;
import resources.LayoutRes;
import resources.ResourceIds;

public class CollageImageAdapter extends RecyclerView.Adapter<CollageImageAdapter.CollageImageViewHolder> {
    private final CollageSelectActivity activity;
    private List images;
    /**
     * Shared with the activity; this adapter only reads it, to count how often each image is
     * selected.
     */
    private final ImageSelection selection;

    public CollageImageAdapter(CollageSelectActivity activity, ImageSelection selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public CollageImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageImageViewHolder(LayoutInflater.from(this.activity).inflate(LayoutRes.itemCollageImage, parent, false));
    }

    @Override
    public void onBindViewHolder(CollageImageViewHolder holder, int position) {
        holder.bindImage((ImageEntity) this.images.get(position));
    }

    @Override
    public void onBindViewHolder(CollageImageViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, which the base class routes to the two-argument
        // onBindViewHolder. Any payload, such as the "check" marker from refreshCheckState, only
        // recounts the badge and leaves the thumbnail as it is.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateCountBadge();
        }
    }

    @Override
    public int getItemCount() {
        return this.images == null ? 0 : this.images.size();
    }

    public void setImages(List images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void refreshCheckState() {
        // Tags every row with the "check" payload, so the payload branch of onBindViewHolder runs
        // and thumbnails are not reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    class CollageImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView countText;
        private ImageEntity imageEntity;
        private final LinearLayout checkLayout;
        private final ImageView checkIcon;
        private final ImageView thumbnailView;

        public CollageImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(ResourceIds.itemImage);
            this.checkLayout = (LinearLayout) itemView.findViewById(ResourceIds.itemCountLayout);
            this.countText = (TextView) itemView.findViewById(ResourceIds.itemCountText);
            this.checkIcon = (ImageView) itemView.findViewById(ResourceIds.itemVideoIcon);
            itemView.findViewById(ResourceIds.itemPreview).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bindImage(ImageEntity image) {
            this.imageEntity = image;
            ImageLoader.loadImage(CollageImageAdapter.this.activity, image, this.thumbnailView);
            // Visible (0) only when ImageTypeUtils reports a video, gone (8) otherwise.
            this.checkIcon.setVisibility(ImageTypeUtils.isVideo(image) ? 0 : 8);
            updateCountBadge();
        }

        /**
         * Counts the selection entries whose key equals this cell's key, so one image can be
         * counted more than once: with a selection of A, B, A, cell A shows 2, cell B shows 1 and
         * every other cell hides its badge.
         */
        public int countSameEntities() {
            int count = 0;
            for (ImageEntity entity : CollageImageAdapter.this.selection.getSelectedImages()) {
                if (entity.getKey().equals(this.imageEntity.getKey())) {
                    count++;
                }
            }
            return count;
        }

        public void updateCountBadge() {
            int count = countSameEntities();
            this.countText.setText(String.valueOf(count));
            // The badge is gone when the count is 0 and shows the number otherwise.
            this.checkLayout.setVisibility(count == 0 ? 8 : 0);
        }

        public void onClick(View v) {
            if (v.getId() == ResourceIds.itemPreview) {
                // The preview receives the whole image list together with the tapped position.
                CollageImageAdapter.this.activity.openPreview(CollageImageAdapter.this.images, getAdapterPosition());
            } else {
                // Any click outside the preview area adds this cell's image through the activity.
                CollageImageAdapter.this.activity.addImage((ImageEntity) CollageImageAdapter.this.images.get(getAdapterPosition()));
            }
        }
    }
}

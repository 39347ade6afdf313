/*
 * Shows the images already picked for a collage as thumbnails, each with a remove button. The rows
 * come from the list the ImageSelection returned when the adapter was built. The remove button
 * asks the selection to drop the image at that row's position. Through the ItemTouchViewHolder
 * callbacks, onItemSelected enlarges and dims a thumbnail and onItemClear resets it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import logic.ImageSelection;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ItemTouchViewHolder;

import java.util.List;

import helper.ImageLoader;
import resources.LayoutRes;
import resources.ResourceIds;

public class CollageSelectAdapter extends RecyclerView.Adapter<CollageSelectAdapter.CollageViewHolder> {
    private final CollageSelectActivity activity;
    private final ImageSelection selectionSource;
    /**
     * Taken once in the constructor from getSelectedImages and never reassigned, so the rows show
     * whatever that list holds.
     */
    private final List items;

    public CollageSelectAdapter(CollageSelectActivity activity, ImageSelection selectionSource) {
        this.activity = activity;
        this.selectionSource = selectionSource;
        this.items = selectionSource.getSelectedImages();
    }

    @Override
    public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageViewHolder(LayoutInflater.from(this.activity).inflate(LayoutRes.itemCollageSelected, parent, false));
    }

    @Override
    public void onBindViewHolder(CollageViewHolder holder, int position) {
        ImageLoader.loadImage(this.activity, (ImageEntity) this.items.get(position), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    class CollageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        private final ImageView imageView;

        public CollageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(ResourceIds.selectedImage);
            itemView.findViewById(ResourceIds.selectedRemove).setOnClickListener(this);
        }

        public void onItemSelected() {
            AnimationSet animationSet = new AnimationSet(true);
            // Relative-to-self pivots at 0.5 scale the view from 100% to 110% about its centre.
            ScaleAnimation scale = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, 1, 0.5F, 1, 0.5F);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.8F);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(alphaAnimation);
            // Scale and fade run together over 200 ms, and fillAfter keeps the enlarged,
            // 80%-opaque look until onItemClear clears the animation.
            animationSet.setDuration(200L);
            animationSet.setFillAfter(true);
            this.itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemClear() {
            this.itemView.clearAnimation();
        }

        public void onClick(View view) {
            int position = getAdapterPosition();
            // The holder's adapter position is passed as the index into the selection's list.
            CollageSelectAdapter.this.selectionSource.removeImage(position);
        }
    }
}

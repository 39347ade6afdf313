/*
 * Shows the selected photos as thumbnails with a remove button in a RecyclerView, reading straight
 * from the list held by a SelectedPhotoList. The adapter keeps that list's own ArrayList, so
 * changes made through SelectedPhotoList are what the rows show once the adapter is notified. Each
 * row's remove button deletes its photo through SelectedPhotoList, which reports the new count to
 * its listener. The ItemTouchViewHolder callbacks give a row visual feedback while it is picked up
 * and clear it when released.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.gallery.view.recyclerview.ItemTouchViewHolder;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import helper.ImageLoader;

public class PhotoSelectAdapter extends RecyclerView.Adapter {

	private PhotoSelectActivity activity;
	private SelectedPhotoList photoList;
	private List photos;

	public PhotoSelectAdapter(PhotoSelectActivity activity, SelectedPhotoList photoList) {
		this.activity = activity;
		this.photoList = photoList;
		// getPhotos returns the live field itself, so this reference follows later adds, removals
		// and moves without being reassigned.
		this.photos = photoList.getPhotos();
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty rather than failing.
		return photos == null ? 0 : photos.size();
	}

	public void bindPhoto(PhotoViewHolder photoViewHolder, int i) {
		photoViewHolder.bind(i);
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new PhotoViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_selected_photo, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindPhoto((PhotoViewHolder) viewHolder, i);
	}

	class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {

		private ImageView thumb;

		public PhotoViewHolder(View view) {
			super(view);
			thumb = view.findViewById(ResourceIdsPrimary.selected_photo_image);
			view.findViewById(ResourceIdsPrimary.remove_button).setOnClickListener(this);
		}

		@Override
		public void onItemSelected() {
			AnimationSet animationSet = new AnimationSet(true);
			// Scales to 110% around the view's centre (pivot 0.5, 0.5 relative to itself) while
			// fading to 80% opacity.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(200);
			// Fill-after keeps the enlarged, faded look after the 200 ms run ends, until
			// onItemClear removes the animation.
			animationSet.setFillAfter(true);
			itemView.startAnimation(animationSet);
		}

		@Override
		public void onItemClear() {
			itemView.clearAnimation();
		}

		public void bind(int i) {
			ImageLoader.loadPhoto(activity, ((Photo) photos.get(i)).getData(), thumb);
		}

		@Override
		public void onClick(View view) {
			// The position is read at click time, because earlier removals shift rows and the
			// index used when binding may no longer match.
			int adapterPosition = getAdapterPosition();
			photoList.removeAt(adapterPosition);
		}
	}
}

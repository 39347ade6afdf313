package app.photoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

import helper.ImageLoader;

/**
 * The photo pickers' grid: the camera cell first, then the photos, each with how often it is
 * picked. Taps go to the listener.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    public interface PhotoAdapterListener {
        /** How often the photo is picked, shown on its cell when above 0. */
        int getSelectCount(Photo photo);

        /** A tap on the cell at position; position 0 is the camera cell, whose photo is null. */
        void onPhotoClick(int position, Photo photo);

        /** A tap on a picked photo's count: a picker that lets it go there does. */
        default void onReplaceClick(int position, Photo photo) {
        }
    }

    private final Activity activity;
    private final PhotoAdapterListener listener;
    private List photos;
    /** 0: taps add photos, whose counts show; other modes pick a photo for another use. */
    private int mode;

    public PhotoAdapter(Activity activity, PhotoAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setPhotos(List photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        refreshSelection();
    }

    /** The picks changed: the counts are shown again, the pictures stay. */
    public void refreshSelection() {
        notifyItemRangeChanged(1, getItemCount() - 1, "check");
    }

    @Override
    public int getItemCount() {
        return (photos == null ? 0 : photos.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_photo_camera : R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        if (position > 0) {
            ImageLoader.loadPhoto(activity, ((Photo) photos.get(position - 1)).getData(), holder.imageView);
            holder.bindCount();
        }
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.bindCount();
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView countView;

        PhotoHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.photo_image);
            countView = view.findViewById(R.id.photo_count);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                listener.onPhotoClick(position, position == 0 ? null : (Photo) photos.get(position - 1));
            });
            if (countView != null) {
                countView.setOnClickListener(v -> listener.onReplaceClick(getAdapterPosition(), (Photo) photos.get(getAdapterPosition() - 1)));
            }
        }

        void bindCount() {
            int count = listener.getSelectCount((Photo) photos.get(getAdapterPosition() - 1));
            countView.setText(String.valueOf(count));
            countView.setVisibility(count > 0 && mode == 0 ? View.VISIBLE : View.GONE);
        }
    }
}

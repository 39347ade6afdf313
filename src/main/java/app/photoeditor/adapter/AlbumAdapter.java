/*
 * Shows albums as rows of name, count and cover: setAlbums copies the list and appends a system
 * gallery entry, and binding asks the listener for the all-photos count and cover. No selection is
 * kept; a tap passes the row's position and album to the listener.
 */
package app.photoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import helper.ImageLoader;

/**
 * The photo pickers' album list. The all-photos album (the first) shows its cover and count,
 * which the listener gives; the last row is the device's own picker (Album.SYSTEM_GALLERY_BUCKET_ID).
 * A tap goes to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public interface AlbumAdapterListener {
        /** The number of all photos. */
        int getPhotoCount();

        /** The newest of all photos, the all-photos album's cover; asked only when there are photos. */
        Photo getFirstPhoto();

        void onAlbumClick(int position, Album album);
    }

    private final Activity activity;
    private final AlbumAdapterListener listener;
    /**
     * Null until setAlbums runs, so there are no rows at first; afterwards it is the adapter's own
     * copy.
     */
    private List albums;

    public AlbumAdapter(Activity activity, AlbumAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAlbums(List albums) {
        // Copying keeps the gallery entry out of the caller's list and stops repeated calls from
        // stacking it: three albums give four rows each time, the fourth the system gallery.
        this.albums = new ArrayList<Album>(albums);
        Album gallery = new Album();
        gallery.setBucketId(Album.SYSTEM_GALLERY_BUCKET_ID);
        gallery.setBucketDisplayName(activity.getString(R.string.other_apps));
        this.albums.add(gallery);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = (Album) albums.get(position);
        holder.nameView.setText(album.getBucketDisplayName());
        // True only for the all-photos bucket with photos present, so getFirstPhoto is never asked
        // of an empty set; with none, the row shows a blank count and no cover.
        boolean all = album.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID && listener.getPhotoCount() > 0;
        holder.countView.setText(all ? String.valueOf(listener.getPhotoCount()) : "");
        if (all) {
            ImageLoader.loadPhoto(activity, listener.getFirstPhoto().getData(), holder.coverView);
        } else {
            // Needed because holders are recycled: otherwise a row could keep a cover loaded for
            // an earlier bind.
            Glide.with(activity).clear(holder.coverView);
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;

        AlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.album_cover);
            nameView = view.findViewById(R.id.album_name);
            countView = view.findViewById(R.id.album_count);
            // The position is read at tap time, so it follows the row the holder currently shows.
            view.setOnClickListener(v -> listener.onAlbumClick(getAdapterPosition(), (Album) albums.get(getAdapterPosition())));
        }
    }
}

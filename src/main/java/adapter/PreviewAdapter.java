package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import helper.ImageLoader;
import player.VideoPlayerManager;

/**
 * The pages of a full-screen preview, over the list it is given (the host's own, so its changes
 * show after a notify): a picture whole and zoomable, a video its first frame with a play mark.
 * A tap on a video plays it; a tap on a picture shows or hides the host's bars, where it has
 * that toggle. Rebinding a page (as for the payload "ROTATE") reads its file again.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PageHolder> {

    private final Activity activity;
    private final List<ImageEntity> items;
    private RecyclerView recyclerView;

    public PreviewAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    /** Shows the page at position unzoomed again, as when the pager left it. */
    public void resetPage(int position) {
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((PageHolder) holder).imageView.reset();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(activity).inflate(R.layout.item_preview_page, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TouchImageView imageView;
        final View playView;
        ImageEntity image;

        PageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.preview_image);
            playView = view.findViewById(R.id.preview_play);
            imageView.setOnClickListener(this);
            playView.setOnClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            imageView.reset();
            ImageLoader.loadFullImage(activity, image.getPath(), imageView);
            playView.setVisibility(image.isImage() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (!image.isImage()) {
                VideoPlayerManager.getInstance().play(items, image, 0);
                VideoPlayActivity.open(activity, true);
            } else if (activity instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) activity).toggleBars();
            } else if (activity instanceof PhotoPreviewTrashActivity) {
                ((PhotoPreviewTrashActivity) activity).refreshBarVisibility();
            }
        }
    }
}

package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import common.AlbumManager;
import helper.ImageLoader;

/**
 * A grid of pictures to pick one from: in SetCoverActivity a tap makes it the album's cover, in the
 * picker for another app it is the picture handed over.
 */
public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.Holder> {

    private final Activity activity;
    private List<ImageEntity> items = new ArrayList<>();

    public CoverAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ImageEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_cover_activities, parent, false);
        // Square cells: the width of one column of the grid.
        int columns = ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
        view.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / columns;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image = items.get(position);
        ImageLoader.loadImage(activity, holder.image, holder.thumbnailView);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnailView;
        ImageEntity image;

        Holder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.cover_thumbnail);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (activity instanceof SetCoverActivity) {
                ((SetCoverActivity) activity).setCover(image);
            } else {
                // Another app asked for a picture: the picker ends with it, readable by that app.
                activity.setResult(Activity.RESULT_OK, new Intent().setData(AlbumManager.contentUri(image))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                activity.finish();
            }
        }
    }
}

package adapter;

import android.app.Activity;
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

import helper.ImageLoader;

/** A grid of one album's pictures to pick one from; in SetCoverActivity a tap makes it the cover. */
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
            }
        }
    }
}

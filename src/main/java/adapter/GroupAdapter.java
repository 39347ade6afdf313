/*
 * Binds a list of albums, each to an itemalbum tile with its cover, name and count, and turns a
 * tap on a tile into a search for that album's name. setData copies the given albums into the
 * adapter's own list, so later changes to the caller's list show only after another setData. The
 * activity given to the constructor must implement SuggestionAdapter.OnSuggestionListener, since
 * each tap is handed to it.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

import common.PasswordEncoder;
import helper.ImageLoader;
import util.DensityUtils;

/** A strip of albums on the search screen's home: a tap searches for the album's name. */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

    private final Activity activity;
    /**
     * Filled only through setData, which clears and refills it in place; onBindViewHolder reads it
     * by position.
     */
    private final List<GroupEntity> groups = new ArrayList<>();

    /** activity: the search screen, which takes the searches. */
    public GroupAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<GroupEntity> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.itemalbum, parent, false);
        // Every tile gets the same width, DensityUtils.dp2px of 96, whatever width the layout file
        // gives it.
        view.getLayoutParams().width = DensityUtils.dp2px(activity, 96);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        GroupEntity group = groups.get(position);
        // The holder keeps the album so its click knows which name to search for; rebinding a
        // recycled holder replaces it.
        holder.group = group;
        ImageLoader.loadGroupCover(activity, group, holder.coverView);
        holder.nameView.setText(group.getBucketName());
        holder.countView.setText(PasswordEncoder.formatCount(group.getCount()));
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;
        GroupEntity group;

        GroupHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.albumCover);
            nameView = view.findViewById(R.id.albumName);
            countView = view.findViewById(R.id.albumCount);
            view.setOnClickListener(this);
        }

        /**
         * The cast throws ClassCastException unless the activity implements OnSuggestionListener;
         * the search text is the album's bucket name.
         */
        @Override
        public void onClick(View view) {
            ((SuggestionAdapter.OnSuggestionListener) activity).addSearchEntity(new SearchEntity(0, group.getBucketName()));
        }
    }
}

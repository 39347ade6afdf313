package app.photoeditor.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.ResourceGroupActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.FrameConstants;
import helper.ImageLoader;

/**
 * The shop's groups of one kind (type 0 backgrounds, 2 decorations, as useResourceGroup takes
 * it): each row its first picture, its name and whether it is on the device; a tap opens the
 * group's screen for the fragment's result (request 37).
 */
public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ShopActivity shop;
    private final Fragment fragment;
    private List<ResourceBean.Group> groups = new ArrayList<>();

    public ResourceAdapter(ShopActivity shop, Fragment fragment, int type) {
        this.shop = shop;
        this.fragment = fragment;
    }

    public void setData(List<ResourceBean.Group> groups) {
        this.groups = groups != null ? groups : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Shows again which groups are on the device. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(shop.getLayoutInflater().inflate(R.layout.item_resource_group, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResourceBean.Group group = groups.get(position);
        ImageLoader.loadUrl(shop, FrameConstants.BASE_URL + group.getPictures().get(0), (ImageView) holder.itemView.findViewById(R.id.group_cover));
        ((TextView) holder.itemView.findViewById(R.id.group_name)).setText(group.getName());
        ((TextView) holder.itemView.findViewById(R.id.group_state)).setText(new File(group.getUnzipPath()).isDirectory() ? R.string.use : R.string.download);
        holder.itemView.setOnClickListener(v -> ResourceGroupActivity.start(fragment, group));
    }
}

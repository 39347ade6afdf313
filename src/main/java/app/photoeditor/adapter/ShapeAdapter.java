package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import helper.ColorPalette;
import helper.ImageLoader;
import util.DensityUtils;

/**
 * Pictures to pick from, the picked one outlined: the background textures
 * (ColorPalette.TEXTURE_RES), or the pictures given (drawable resources, drawables, files or assets).
 */
public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ShapeSelectListener {
        /** The place of the picked picture, or -1 for none. */
        int getSelectedIndex();

        /** res: the picture's drawable resource, where it is one (0 otherwise). */
        void onSelect(int index, int res);
    }

    private final AppCompatActivity activity;
    private final List<?> images;
    private final ShapeSelectListener listener;
    private final GradientDrawable selectedForeground = new GradientDrawable();

    public ShapeAdapter(AppCompatActivity activity, ShapeSelectListener listener) {
        this(activity, textures(), listener);
    }

    /** images: the list to show, which its owner may change and then tell the adapter of. */
    public ShapeAdapter(AppCompatActivity activity, List<?> images, ShapeSelectListener listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
        selectedForeground.setStroke(DensityUtils.dp2px(activity, 2), 0xFFFF4081);
    }

    private static List<Integer> textures() {
        List<Integer> textures = new ArrayList<>();
        for (int res : ColorPalette.TEXTURE_RES) {
            textures.add(res);
        }
        return textures;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_texture, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object image = images.get(position);
        ImageLoader.loadRoundImage(activity, image, (ImageView) holder.itemView.findViewById(R.id.texture_thumb), 4);
        ((FrameLayout) holder.itemView).setForeground(position == listener.getSelectedIndex() ? selectedForeground : null);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            listener.onSelect(at, images.get(at) instanceof Integer ? (Integer) images.get(at) : 0);
            notifyDataSetChanged();
        });
    }
}

/*
 * Presents image groups with a check on each group header, built on SectionAdapter, which turns
 * flat positions into group and item indexes and calls bindHeader or bindItem here. Both kinds of
 * row read and write one SelectionManager: a header check sets or clears all of its group's
 * images, and an image check toggles one image. Rows are then redrawn with the "check" payload so
 * they only refresh their checks. Row sizes for the grid and a group title for any position are
 * supplied here too, and tapping an image opens a preview over the images of every group in order.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionInfoProvider;

import java.util.ArrayList;
import java.util.List;

import helper.EntityCheckUtils;
import helper.SelectionManager;
import helper.ImageLoader;
import resources.DimenRes;
import resources.LayoutRes;
import resources.ResourceIds;
import util.AppConfig2;
import common.ImageTypeUtils;
import util.TimeFormatter;

/**
 * Lays out image groups as one list: a header row per group, with a check that selects or clears
 * the whole group, followed by its images. Row positions are cached by SectionAdapter, so the
 * group list must be replaced through setData().
 */
public class ImageGroupAdapter extends SectionAdapter implements SectionInfoProvider {
    /**
     * Replaced only through setData(), which also clears the cached positions.
     */
    private List groups = new ArrayList();
    private final BaseGalleryActivity activity;
    private final SelectionManager selectionManager;
    /**
     * Used to scroll a toggled image into view.
     */
    private final RecyclerView recyclerView;

    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Group index given at bind time.
         */
        int position;
        ImageGroupEntity group;
        TextView nameView;
        ColorImageView checkView;

        GroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.headerTitle);
            this.checkView = view.findViewById(ResourceIds.headerCheck);
            checkView.attachView(view.findViewById(ResourceIds.headerCheckBackground));
            checkView.setVisibility(View.VISIBLE);
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            this.position = position;
            nameView.setText(group.getTitle());
            refreshCheck();
        }

        /**
         * The header shows checked only when the SelectionManager reports every image of the group
         * as selected.
         */
        void refreshCheck() {
            checkView.setSelected(selectionManager.isAllSelected(group.getImages()));
        }

        @Override
        public void onClick(View v) {
            // Sets or clears every image of the group, then redraws all rows with the "check"
            // payload so the images and this header agree.
            boolean checked = !v.isSelected();
            selectionManager.setSelected(group.getImages(), checked);
            v.setSelected(checked);
            refreshSelection();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ClickAnimImageView thumbView;
        ImageEntity image;
        ColorImageView checkView;
        /**
         * Index of the image within its group, not its adapter position; onClick uses it to find
         * the header row.
         */
        private int position;
        LinearLayout infoLayout;
        TextView durationView;

        ImageViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds.imageThumb);
            checkView = view.findViewById(ResourceIds.imageCheck);
            checkView.attachView(view.findViewById(ResourceIds.imageCheckBackground));
            infoLayout = view.findViewById(ResourceIds.imageLabelLayout);
            this.checkView.setVisibility(View.VISIBLE);
            durationView = view.findViewById(ResourceIds.imageDuration);
            view.findViewById(ResourceIds.imageCheckArea).setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        void bind(ImageEntity image, int position) {
            this.image = image;
            this.position = position;
            ImageLoader.loadImage(activity, image, thumbView);
            // Entries that are not images show their formatted duration, and images hide it. The
            // label layout appears only when ImageTypeUtils reports a type label.
            if (!image.isImage()) {
                durationView.setText(TimeFormatter.formatDuration(image.getDuration()));
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
            infoLayout.setVisibility(ImageTypeUtils.hasTypeLabel(image) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        void refreshCheck() {
            this.checkView.setSelected(selectionManager.isSelected(image));
        }

        @Override
        public void onClick(View v) {
            thumbView.playClickAnimation();
            // The check area toggles the image and scrolls it into view; a tap anywhere else on
            // the row opens the preview.
            if (v.getId() == ResourceIds.imageCheckArea) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // Only this row and its group header are redrawn. With the header at adapter
                // position 10, image index 2 sits at 13, and 13 - 2 - 1 gives 10; this relies on
                // the header coming before its items.
                boolean checked = !checkView.isSelected();
                selectionManager.setSelected(image, checked);
                checkView.setSelected(checked);
                // position of this item's group header
                notifyItemChanged(getAdapterPosition() - this.position - 1, "check");
            } else {
                // One list holds the images of every group, so the index passed to the preview
                // matches this image. The host activity must be a BasePreviewActivity for the cast
                // to succeed.
                List list = ImageGroupAdapter.this.getImages();
                ((BasePreviewActivity) activity).openPreview(list, list.indexOf(image), selectionManager);
            }
        }
    }

    public ImageGroupAdapter(BaseGalleryActivity activity, RecyclerView recyclerView, SelectionManager selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int group, List payloads) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        // Any payload only refreshes the header check; otherwise the group and its index are
        // bound.
        if (payloads != null && !payloads.isEmpty()) {
            groupViewHolder.refreshCheck();
        } else {
            groupViewHolder.bind((ImageGroupEntity) groups.get(group), group);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int group, int item, List payloads) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            imageViewHolder.refreshCheck();
        } else {
            // The item index within the group is passed as the holder's position.
            imageViewHolder.bind(((ImageGroupEntity) this.groups.get(group)).getImages().get(item), item);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(activity.getLayoutInflater().inflate(LayoutRes.itemImageHeader, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(LayoutRes.itemImage, parent, false));
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getGroupItemCount(int group) {
        return ((ImageGroupEntity) this.groups.get(group)).getImages().size();
    }

    @Override
    public int getItemSize(RecyclerView recyclerView, int viewType) {
        // A header's height is the header dimension plus the top and bottom decoration of the
        // first visible child, with no decoration added when nothing is laid out yet. An image
        // cell's size is the list width divided by the column count, for example 1080 px over 4
        // columns gives 270.
        int paddingTop = 0;
        if (isHeaderViewType(viewType)) {
            if (recyclerView.getChildCount() > 0) {
                View item = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (!(item == null || lm == null)) {
                    paddingTop = lm.getTopDecorationHeight(item) + lm.getBottomDecorationHeight(item);
                }
            }
            return (int) (((float) paddingTop) + this.activity.getResources().getDimension(DimenRes.headerHeight));
        }
        return recyclerView.getWidth() / AppConfig2.imageColumns;
    }

    @Override
    public String getHeaderText(int pos) {
        // Returns an empty title when locate() yields no group, or a group index past the current
        // list.
        int[] secs = locate(pos);
        return (secs.length <= 0 || secs[0] >= this.groups.size()) ? "" : ((ImageGroupEntity) this.groups.get(secs[0])).getTitle();
    }

    /**
     * Redraws every row with the "check" payload, so headers and images only refresh their check
     * state.
     */
    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setData(List groups) {
        // The new list is kept as given, and clearing the position cache also redraws the whole
        // list.
        this.groups = groups;
        clearCache();
    }

    public List getImages() {
        return EntityCheckUtils.collectImages(this.groups);
    }
}

/*
 * Builds a flat row list from the pictures, each date's title (a String) followed by that date's
 * pictures, and binds header rows and square picture cells from it. setItems rebuilds the rows
 * through the overridable addRows, hands the pictures to the SelectionManager and redraws; taps,
 * long presses and slide gestures then change picks through that manager. setSelectMode is the one
 * switch for select mode, and once attach has been called it also turns the SlidingSelectLayout's
 * sliding on or off with it.
 */
package adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import common.ImageTypeUtils;
import helper.EntityCheckUtils;
import helper.ImageLoader;
import helper.SelectionManager;
import theme.ThemeManager;
import util.TimeFormatter;

/**
 * The photos timeline: pictures in a grid under headers naming their dates. A tap opens a picture
 * full screen, or in select mode picks it; a long press starts select mode with the picture
 * picked; in select mode a sideways drag picks (or drops) every picture it passes.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingSelectLayout.OnSlideSelectListener {

    /**
     * AlbumAdapter adds view types 2 and 3, so these two must stay distinct from them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;

    /**
     * Package-visible, as is rows, so AlbumAdapter can inflate its own tiles and add its own rows.
     */
    final BaseGalleryActivity activity;
    private final SelectionManager<ImageEntity> selectionManager;
    /** Header titles (String) and pictures, in display order. */
    final List<Object> rows = new ArrayList<>();
    /**
     * The pictures as last given to setItems, without headers; preview, select-all and the
     * selectable count use this list rather than rows.
     */
    private List<ImageEntity> items = new ArrayList<>();
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * Whether the current slide picks or drops; set by onSlideStart and applied to every row the
     * slide covers.
     */
    private boolean slideTarget;
    /**
     * Read once from the theme at construction; only setDarkMode changes it afterwards.
     */
    private boolean darkMode = ThemeManager.getInstance().getTheme().isDarkTheme();

    /** selectionManager: one shared with others, or null for one of the adapter's own. */
    public ImageAdapter(BaseGalleryActivity activity, SelectionManager<ImageEntity> selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager != null ? selectionManager : new SelectionManager<>();
    }

    public SelectionManager<ImageEntity> getSelectionManager() {
        return selectionManager;
    }

    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        this.slidingLayout = slidingLayout;
        // From here on setSelectMode switches this layout's sliding together with select mode.
        slidingLayout.setOnSlideSelectListener(this);
    }

    public void setItems(List<ImageEntity> items) {
        this.items = items;
        // Rows are cleared and rebuilt before the notify, so getItemCount never reports a stale
        // size; AlbumAdapter's addRows puts its albums first.
        rows.clear();
        addRows(items);
        selectionManager.setItems(items);
        notifyDataSetChanged();
    }

    /** The rows of the pictures: a header for each date, then its pictures. */
    void addRows(List<ImageEntity> items) {
        // Each ImageGroupEntity from groupByDate gives its title row, then its pictures: pictures
        // on two dates with 3 and 2 pictures make title, 3 pictures, title, 2 pictures, 7 rows in
        // all.
        for (ImageGroupEntity group : EntityCheckUtils.groupByDate(items)) {
            rows.add(group.getTitle());
            rows.addAll(group.getImages());
        }
    }

    public List<ImageEntity> getAllItems() {
        return items;
    }

    public boolean isHeader(int position) {
        // Headers are the only String rows, which also tells them apart from AlbumAdapter's album
        // rows.
        return rows.get(position) instanceof String;
    }

    public int getPosition(ImageEntity image) {
        // List.indexOf matches by equals and returns -1 for a picture not in the rows; headers
        // before the picture count towards the position.
        return rows.indexOf(image);
    }

    public int getSelectableCount() {
        return items.size();
    }

    public void startSelection() {
        setSelectMode(true);
    }

    public void exitSelection() {
        setSelectMode(false);
    }

    void setSelectMode(boolean selectMode) {
        selectionManager.setSelectMode(selectMode);
        if (slidingLayout != null) {
            // Null until attach is called; after that sliding is enabled only in select mode.
            slidingLayout.setSlideEnabled(selectMode);
        }
        notifyDataSetChanged();
    }

    /** Picks every picture, or none; either way the list is then in select mode. */
    public void selectAll(boolean select) {
        // Select mode is entered first, which itself redraws, so the check views are visible when
        // the picks change.
        if (!selectionManager.isSelectMode()) {
            setSelectMode(true);
        }
        if (select) {
            selectionManager.selectAll(items);
        } else {
            selectionManager.clearSelection();
        }
        notifyDataSetChanged();
    }

    /** Plays every picture of the list as a slideshow. */
    public void startSlideShow() {
        ((BasePreviewActivity) activity).openPreview(items, null);
    }

    /** Draws the date headers light, on a dark theme, or dark. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a String, albums included, reports TYPE_IMAGE here; AlbumAdapter
        // answers for its albums before reaching this.
        return isHeader(position) ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_image_header, parent, false));
        }
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).titleView.setText((String) rows.get(position));
            ((HeaderHolder) holder).titleView.setTextColor(darkMode ? Color.WHITE : 0xFF212121);
        } else {
            // Square cells: as wide as a picture's share of the grid's width, which a column change alters.
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Columns is the span count divided by this row's span size: 4 spans with span size 1
            // give 4, so a 1080-pixel-wide screen makes cells 270 high; span size 2 gives 540;
            // without a GridLayoutManager a cell is the full width.
            int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount()
                    / ((GridLayoutManager) manager).getSpanSizeLookup().getSpanSize(position) : 1;
            holder.itemView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / columns;
            ((ImageHolder) holder).bind((ImageEntity) rows.get(position));
        }
    }

    @Override
    public void onSlideStart(int position) {
        // A slide starting on a header or outside the rows leaves slideTarget as the previous
        // slide left it.
        if (position >= 0 && position < rows.size() && rows.get(position) instanceof ImageEntity) {
            // Starting on a picked picture makes the whole slide drop; starting on an unpicked one
            // makes it pick.
            slideTarget = !selectionManager.isSelected((ImageEntity) rows.get(position));
        }
    }

    @Override
    public void onSlidePosition(int position) {
    }

    @Override
    public void onSlideRange(int fromPosition, int toPosition) {
        slideRange(this, rows, selectionManager, fromPosition, toPosition, slideTarget);
    }

    /**
     * Picks (select) or drops the pictures among the adapter's rows from one position to
     * another, both included, and redraws them.
     */
    static void slideRange(RecyclerView.Adapter<?> adapter, List<Object> rows, SelectionManager<ImageEntity> selection,
                           int fromPosition, int toPosition, boolean select) {
        // The ends may come in either order and beyond the rows, so they are clamped: 7 to 3 over
        // 5 rows gives start 3 and end 4, visiting and redrawing 2 rows. With no rows end is -1,
        // the loop does not run and the count passed is 0.
        int start = Math.max(0, Math.min(fromPosition, toPosition));
        int end = Math.min(rows.size() - 1, Math.max(fromPosition, toPosition));
        for (int i = start; i <= end; i++) {
            // Headers and albums inside the range are skipped; only pictures change.
            if (rows.get(i) instanceof ImageEntity) {
                selection.setSelected((ImageEntity) rows.get(i), select);
            }
        }
        adapter.notifyItemRangeChanged(start, end - start + 1);
    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Static and package-visible so SearchResultAdapter binds its headers with it too.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        HeaderHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.header_title);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbnailView;
        final ImageView checkView;
        final TextView labelView;
        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.image_thumbnail);
            checkView = view.findViewById(R.id.image_check);
            labelView = view.findViewById(R.id.image_label);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, thumbnailView);
            boolean labelled = ImageTypeUtils.hasTypeLabel(image);
            labelView.setVisibility(labelled ? View.VISIBLE : View.GONE);
            // Where ImageTypeUtils.hasTypeLabel allows a label, it reads GIF for an image and the
            // formatted duration otherwise.
            if (labelled) {
                labelView.setText(image.isImage() ? "GIF" : TimeFormatter.formatDuration(image.getDuration()));
            }
            // The check shows only in select mode; its selected state is always refreshed from the
            // manager.
            checkView.setVisibility(selectionManager.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(selectionManager.isSelected(image));
        }

        @Override
        public void onClick(View view) {
            // Outside select mode a tap opens the preview over all pictures only when the host is
            // a BasePreviewActivity; otherwise it does nothing.
            if (selectionManager.isSelectMode()) {
                selectionManager.setSelected(image, !selectionManager.isSelected(image));
                // The check is set from the manager after the change, so the view shows what the
                // manager holds.
                checkView.setSelected(selectionManager.isSelected(image));
            } else if (activity instanceof BasePreviewActivity) {
                ((BasePreviewActivity) activity).openPreview(items, image);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press in select mode changes nothing; returning true consumes it so no click
            // follows.
            if (!selectionManager.isSelectMode()) {
                setSelectMode(true);
                selectionManager.setSelected(image, true);
            }
            return true;
        }
    }
}

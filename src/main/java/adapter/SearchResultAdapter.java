/*
 * Flattens search results into one row list, an Albums title and the albums when there are any,
 * then each date's title and its pictures, and binds header rows, album tiles and square picture
 * cells from it. Albums are picked through a GroupDataHelper and pictures through a
 * SelectionManager; every tap and long press checks both, so at most one select mode is on at a
 * time. Slide gestures from the SlidingSelectLayout pick only pictures, through
 * ImageAdapter.slideRange. Opening an album or a picture first posts a SaveSearchTextEvent on the
 * EventBus.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.photoeditor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.PasswordEncoder;
import event.EventBus;
import event.SaveSearchTextEvent;
import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.ImageLoader;
import helper.SelectionManager;
import util.AppConfig2;

/**
 * What a search found: the albums under a header, then the pictures under their dates. Albums and
 * pictures each have a select mode of their own, and only one of the two is on at a time: a long
 * press starts it, in it a tap picks; pictures are also picked by a drag across them. A tap
 * outside select mode opens the album, or the picture full screen.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingSelectLayout.OnSlideSelectListener {

    /**
     * These types only need to differ from each other; header rows reuse ImageAdapter's
     * HeaderHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * The constructor casts the given activity, so it must be a BasePreviewActivity; album taps
     * also cast it to BaseActivity.
     */
    private final BasePreviewActivity activity;
    private final GroupDataHelper albumSelector = new GroupDataHelper();
    private final SelectionManager<ImageEntity> imageSelector = new SelectionManager<>();
    /** Header titles (String), albums and pictures, in display order. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The lists last given to setData, kept as given; rows is built from them.
     */
    private List<ImageEntity> images = new ArrayList<>();
    private List<GroupEntity> albums = new ArrayList<>();
    private SlidingSelectLayout slidingLayout;
    /**
     * Whether the current slide picks or drops, set in onSlideStart.
     */
    private boolean slideTarget;

    /** group: the search the results stand for. */
    public SearchResultAdapter(Activity activity, GroupEntity group) {
        this.activity = (BasePreviewActivity) activity;
    }

    public void attachSelectLayout(SlidingSelectLayout slidingLayout, GalleryRecyclerView recyclerView) {
        // setImageSelectMode switches this layout's sliding, so it needs this call to come first.
        this.slidingLayout = slidingLayout;
        slidingLayout.setOnSlideSelectListener(this);
    }

    public void setData(List<ImageEntity> images, List<GroupEntity> albums) {
        this.images = images;
        this.albums = albums;
        rows.clear();
        // The Albums title appears only when there is an album: two albums and pictures on two
        // dates holding 3 and 1 pictures give title, 2 albums, date, 3 pictures, date, 1 picture,
        // 9 rows.
        if (!albums.isEmpty()) {
            rows.add(activity.getString(R.string.albums));
            rows.addAll(albums);
        }
        for (ImageGroupEntity group : EntityCheckUtils.groupByDate(images)) {
            rows.add(group.getTitle());
            rows.addAll(group.getImages());
        }
        // Both selectors are handed the new lists before the redraw.
        albumSelector.setGroups(albums);
        imageSelector.setItems(images);
        notifyDataSetChanged();
    }

    public void clear() {
        // Fresh empty lists, so no rows and no Albums title remain.
        setData(new ArrayList<>(), new ArrayList<>());
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public GroupDataHelper getAlbumSelector() {
        return albumSelector;
    }

    public SelectionManager<ImageEntity> getImageSelector() {
        return imageSelector;
    }

    public boolean isHeader(int position) {
        return rows.get(position) instanceof String;
    }

    public boolean isAlbumItem(int position) {
        return rows.get(position) instanceof GroupEntity;
    }

    public int getPosition(ImageEntity image) {
        // List.indexOf over all rows: -1 when the picture is absent, and headers and albums before
        // it count towards the position.
        return rows.indexOf(image);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void exitImageSelect() {
        setImageSelectMode(false);
    }

    public void exitAlbumSelect() {
        // Leaves sliding alone: only picture select mode switches it.
        albumSelector.setSelectMode(false);
        notifyDataSetChanged();
    }

    private void setImageSelectMode(boolean selectMode) {
        imageSelector.setSelectMode(selectMode);
        slidingLayout.setSlideEnabled(selectMode);
        notifyDataSetChanged();
    }

    /** Picks every album, in the albums' select mode, or else every picture; or none. */
    public void selectAll(boolean select) {
        // Neither select mode is turned on here: outside album select mode the picture selector is
        // told to pick or drop all, whether or not its mode is on.
        if (albumSelector.isSelectMode()) {
            albumSelector.selectAll(select);
        } else {
            imageSelector.selectAll(select);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are the String rows, albums the GroupEntity rows, and everything else a picture.
        return isHeader(position) ? TYPE_HEADER : isAlbumItem(position) ? TYPE_ALBUM : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ImageAdapter.HeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_image_header, parent, false));
        } else if (viewType == TYPE_ALBUM) {
            return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.itemalbum, parent, false));
        }
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Each branch casts the row to the type its holder was created for by getItemViewType.
        if (holder instanceof ImageAdapter.HeaderHolder) {
            ((ImageAdapter.HeaderHolder) holder).titleView.setText((String) row);
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bind((GroupEntity) row);
        } else {
            // Square cells: the width of one picture column of the grid.
            holder.itemView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / AppConfig2.imageColumns;
            ((ImageHolder) holder).bind((ImageEntity) row);
        }
    }

    @Override
    public void onSlideStart(int position) {
        // Only a slide starting on a picture sets the target; starting on a header or album keeps
        // the last one.
        if (position >= 0 && position < rows.size() && rows.get(position) instanceof ImageEntity) {
            slideTarget = !imageSelector.isSelected((ImageEntity) rows.get(position));
        }
    }

    @Override
    public void onSlidePosition(int position) {
    }

    @Override
    public void onSlideRange(int fromPosition, int toPosition) {
        // slideRange skips albums and headers inside the range, so a slide never picks an album.
        ImageAdapter.slideRange(this, rows, imageSelector, fromPosition, toPosition, slideTarget);
    }

    @Override
    public void onSlideEnd() {
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;
        final ColorImageView checkView;
        GroupEntity group;

        AlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.albumCover);
            nameView = view.findViewById(R.id.albumName);
            countView = view.findViewById(R.id.albumCount);
            checkView = view.findViewById(R.id.albumCheck);
            // Passes the layout's albumCheckBackground view to the ColorImageView check.
            checkView.attachView(view.findViewById(R.id.albumCheckBackground));
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(GroupEntity group) {
            this.group = group;
            ImageLoader.loadGroupCover(activity, group, coverView);
            nameView.setText(group.getBucketName());
            countView.setText(PasswordEncoder.formatCount(group.getCount()));
            // The check shows only in album select mode, so picture select mode leaves album tiles
            // without checks.
            checkView.setVisibility(albumSelector.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(albumSelector.isSelected(group));
        }

        @Override
        public void onClick(View view) {
            // In album select mode a tap toggles; in picture select mode it does nothing;
            // otherwise the search text is saved before the album opens.
            if (albumSelector.isSelectMode()) {
                albumSelector.setSelected(group, !albumSelector.isSelected(group));
                checkView.setSelected(albumSelector.isSelected(group));
            } else if (!imageSelector.isSelectMode()) {
                EventBus.getInstance().post(new SaveSearchTextEvent());
                AlbumImageActivity.startAlbumImage((BaseActivity) activity, group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Album select mode starts only when neither mode is on, which keeps the two apart;
            // the full redraw shows every album's check.
            if (!albumSelector.isSelectMode() && !imageSelector.isSelectMode()) {
                albumSelector.setSelectMode(true);
                albumSelector.setSelected(group, true);
                notifyDataSetChanged();
            }
            return true;
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbnailView;
        final ImageView checkView;
        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.image_thumbnail);
            checkView = view.findViewById(R.id.image_check);
            // The type label is hidden once here and bind never shows it, so search results show
            // no GIF or duration label.
            view.findViewById(R.id.image_label).setVisibility(View.GONE);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, thumbnailView);
            checkView.setVisibility(imageSelector.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(imageSelector.isSelected(image));
        }

        @Override
        public void onClick(View view) {
            // In picture select mode a tap toggles; in album select mode it does nothing;
            // otherwise the preview opens over all found pictures at this one.
            if (imageSelector.isSelectMode()) {
                imageSelector.setSelected(image, !imageSelector.isSelected(image));
                checkView.setSelected(imageSelector.isSelected(image));
            } else if (!albumSelector.isSelectMode()) {
                EventBus.getInstance().post(new SaveSearchTextEvent());
                activity.openPreview(images, image);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (!imageSelector.isSelectMode() && !albumSelector.isSelectMode()) {
                // setImageSelectMode also turns on sliding and redraws all rows, so every
                // picture's check appears.
                setImageSelectMode(true);
                imageSelector.setSelected(image, true);
            }
            // Returns true in every case, consuming the long press.
            return true;
        }
    }
}

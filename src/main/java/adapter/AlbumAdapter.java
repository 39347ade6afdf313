package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import helper.AppConfig;
import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.ImageLoader;

/**
 * The private area's page: its albums as tiles, by name in the view mode's order, then its
 * pictures in no album (under their dates' headers when byDate). The view mode (AppConfig) makes
 * the tiles rows of a list (3) or cells of a small (1), medium (2) or large (4) grid. In select
 * mode tiles are picked as well as pictures; a long press on either starts it.
 */
public class AlbumAdapter extends ImageAdapter {

    private static final int VIEW_MODE_LIST = 3;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_GROUP_ROW = 3;

    private final GroupDataHelper groupSelection = new GroupDataHelper();
    private final boolean byDate;
    private List<GroupEntity> groups = new ArrayList<>();
    private int viewMode;

    public AlbumAdapter(BaseGalleryActivity activity) {
        this(activity, false);
    }

    AlbumAdapter(BaseGalleryActivity activity, boolean byDate) {
        super(activity, null);
        this.byDate = byDate;
    }

    public GroupDataHelper getGroupSelection() {
        return groupSelection;
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    /** The albums (sections) and the pictures in none. */
    public void setData(List sections, List images) {
        viewMode = AppConfig.getInstance().getViewMode();
        groups = new ArrayList<>(sections);
        // The large grid takes no direction: its tiles keep the names' order.
        EntityCheckUtils.sortGroups(groups, 1, AppConfig.getInstance().isViewModeDesc() && viewMode != 4);
        groupSelection.setGroups(groups);
        setItems(images);
    }

    @Override
    void addRows(List<ImageEntity> items) {
        rows.addAll(groups);
        if (byDate) {
            super.addRows(items);
        } else {
            rows.addAll(items);
        }
    }

    public boolean isGroupItem(int position) {
        return rows.get(position) instanceof GroupEntity;
    }

    /** Whether the row takes the grid's whole width: a date's header, or an album in the list view mode. */
    public boolean isHeaderItem(int position) {
        return isHeader(position) || (viewMode == VIEW_MODE_LIST && isGroupItem(position));
    }

    /** The list's drag helper: the tiles keep the view mode's order, so the adapter starts no drag. */
    public void setItemTouchHelper(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    }

    @Override
    void setSelectMode(boolean selectMode) {
        groupSelection.setSelectMode(selectMode);
        super.setSelectMode(selectMode);
    }

    /** Picks every album and picture, or none. */
    @Override
    public void selectAll(boolean select) {
        super.selectAll(select);
        groupSelection.selectAll(select);
        notifyDataSetChanged();
    }

    /** Tiles of the list view mode and of the grids are views of their own types. */
    @Override
    public int getItemViewType(int position) {
        return isGroupItem(position) ? (viewMode == VIEW_MODE_LIST ? TYPE_GROUP_ROW : TYPE_GROUP) : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP_ROW) {
            return new GroupHolder(activity.getLayoutInflater().inflate(R.layout.album_list_item, parent, false),
                    R.id.album_list_thumbnail, R.id.album_list_name, R.id.album_list_date, R.id.album_list_check);
        }
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(activity.getLayoutInflater().inflate(R.layout.itemalbum, parent, false),
                    R.id.albumCover, R.id.albumName, R.id.albumCount, R.id.albumCheck);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind((GroupEntity) rows.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView coverView;
        final TextView nameView;
        final TextView countView;
        final ImageView checkView;
        GroupEntity group;

        GroupHolder(View view, int coverId, int nameId, int countId, int checkId) {
            super(view);
            coverView = view.findViewById(coverId);
            nameView = view.findViewById(nameId);
            countView = view.findViewById(countId);
            checkView = view.findViewById(checkId);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(GroupEntity group) {
            this.group = group;
            if (coverView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                // The grids' sizes: a small tile is lower than wide, a large one higher.
                ((ConstraintLayout.LayoutParams) coverView.getLayoutParams()).dimensionRatio = viewMode == 1 ? "4:3" : viewMode == 4 ? "3:4" : "1:1";
                coverView.requestLayout();
            }
            ImageLoader.loadGroupCover(activity, group, coverView);
            nameView.setText(group.getBucketName());
            countView.setText(String.valueOf(group.getCount()));
            checkView.setVisibility(getSelectionManager().isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(groupSelection.isSelected(group));
        }

        /** In select mode a tap picks the album, or drops it; otherwise it opens the album. */
        @Override
        public void onClick(View view) {
            if (getSelectionManager().isSelectMode()) {
                groupSelection.setSelected(group, !groupSelection.isSelected(group));
                checkView.setSelected(groupSelection.isSelected(group));
            } else {
                AlbumPrivacyActivity.startPrivacyAlbum(activity, group);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (!getSelectionManager().isSelectMode()) {
                setSelectMode(true);
                groupSelection.setSelected(group, true);
            }
            return true;
        }
    }
}

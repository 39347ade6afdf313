/*
 * Shows the album list with a trash entry appended, and handles long-press selection and drag
 * reordering through a shared selection helper. setData() fills the adapter's own list and hands
 * it to the GroupDataHelper, whose select mode and selected set decide how every row is drawn.
 * Clicks and long clicks change that helper and then rebind all rows with the "check" payload, so
 * album rows only refresh their pin, lock and check state instead of reloading covers. Drag moves
 * reorder the list in place and save the new order. attachViews() must be called before any long
 * click, since it uses the stored RecyclerView and ItemTouchHelper.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.RecentImageActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.DataManager;
import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.ImageLoader;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;
import utils.PathUtils;
import helper.AppConfig;
import util.AppConfig2;
import common.PasswordEncoder;

public class AlbumAdapter2 extends HeaderAdapter implements OnItemMoveListener {
    private final List<GroupEntity> items = new ArrayList<>();
    private final BaseActivity activity;
    private final GroupDataHelper selectionManager;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;

    public AlbumAdapter2(BaseActivity activity, GroupDataHelper selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
    }

    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Returns true for any position outside the list, so an out-of-range index is treated like a
     * pinned, trash or divider row.
     */
    public boolean isFixedPosition(int position) {
        if (position >= this.items.size() || position < 0) {
            return true;
        }
        GroupEntity groupEntity = this.items.get(position);
        return groupEntity.isPin() || groupEntity.getId() == GroupEntity.TRASH_ID || groupEntity.getId() == GroupEntity.DIVIDE_ID;
    }

    public void refresh() {
        refreshCheckState();
    }

    /**
     * The "check" payload makes bindContentItem call refreshState() on album rows instead of a
     * full bind; trash rows are always rebound in full.
     */
    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies the groups instead of keeping the caller's list. A trash entry carrying trashCount is
     * appended only when there is at least one group and trash is not hidden, so empty input gives
     * an empty list with no trash row. The selection helper receives the adapter's own list, so
     * later drag moves reorder what it sees as well.
     */
    public void setData(List groups, int trashCount) {
        this.items.clear();
        this.items.addAll(groups);
        if (!groups.isEmpty() && !AppConfig2.hideTrash) {
            GroupEntity trash = new GroupEntity(13, this.activity.getString(StringRes.trash));
            trash.setCount(trashCount);
            this.items.add(trash);
        }
        if (this.selectionManager != null) {
            this.selectionManager.setGroups(this.items);
        }
        notifyDataSetChanged();
    }

    public void attachViews(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }

    @Override
    public void onItemMove(int dragFrom, int dragTo) {
        // Moves one entry by adjacent swaps, so every entry between the two positions shifts by
        // one. For example, dragging from 1 to 3 swaps 1 with 2 and then 2 with 3, leaving the
        // dragged entry at 3 and the former entries 2 and 3 at 1 and 2. Equal positions make no
        // swap but still save.
        if (isValidPosition(dragFrom) && isValidPosition(dragTo)) {
            int tmp;
            if (dragFrom < dragTo) {
                tmp = dragFrom;
                while (tmp < dragTo) {
                    Collections.swap(this.items, tmp, tmp + 1);
                    tmp = tmp + 1;
                }
            } else if (dragFrom > dragTo) {
                tmp = dragFrom;
                while (tmp > dragTo) {
                    Collections.swap(this.items, tmp, tmp - 1);
                    tmp = tmp - 1;
                }
            }

            // Saves the whole reordered list under the current album sort key before the sort type
            // is switched; rows are then redrawn only through the "check" payload.
            DataManager.getInstance().saveAlbumOrder(this.items, AppConfig2.albumSortKey);

            AppConfig.getInstance().setAlbumSortType(4);
            refreshCheckState();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id follows its place in the list, not the group it
        // shows.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The trash check comes first, so even a pinned trash entry gets type 4; pinned albums get
        // 3, and all others get the header adapter's type.
        GroupEntity item = this.items.get(position);
        if (item.getId() == GroupEntity.TRASH_ID) {
            return 4;
        }
        if (item.isPin()) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getContentCount() {
        return this.items.size();
    }

    @Override
    public void bindContentItem(HeaderViewHolder holder, int position, List payloads) {
        // Album rows take a full bind only when there is no payload, because refreshState() reuses
        // the group stored by the last bind.
        if (holder instanceof TrashViewHolder) {
            ((TrashViewHolder) holder).bind(this.items.get(position));
        } else if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                viewHolder.bind(this.items.get(position));
            } else {
                viewHolder.refreshState();
            }
        }
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int type) {
        // Only type 4 gets the trash layout; pinned type 3 and every other type get an ordinary
        // album row.
        if (type == 4) {
            return new TrashViewHolder(this.activity.getLayoutInflater().inflate(LayoutRes.itemTrash, parent, false));
        }
        return new AlbumViewHolder(this.activity.getLayoutInflater().inflate(LayoutRes.itemAlbum, parent, false));
    }

    public List getItems() {
        return this.items;
    }

    /**
     * For example, five entries that include the appended trash entry (built with id 13) and one
     * recent entry give 5 - 2 = 3.
     */
    public int countRealItems() {
        int special = 0;
        // Entries with ids 14, 13 and 15 are excluded from the count.
        for (GroupEntity item : new ArrayList<>(this.items)) {
            if (isSpecialId(item.getId())) {
                special++;
            }
        }
        return this.items.size() - special;
    }

    /**
     * Groups with these ids are dimmed and show no check in select mode, are ignored by clicks in
     * select mode, and are never selected by a long click.
     */
    public boolean isSpecialId(int id) {
        return id == 14 || id == 13 || id == GroupEntity.RECENT_ID;
    }

    private class TrashViewHolder extends HeaderViewHolder implements View.OnClickListener {
        TextView countView;
        TextView nameView;

        TrashViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds.albumName);
            countView = view.findViewById(ResourceIds.albumCount);
            view.setOnClickListener(this);
        }

        void bind(GroupEntity item) {
            nameView.setText(activity.getString(StringRes.trash));
            countView.setText(String.valueOf(item.getCount()));
            // Dimmed to 0.4 alpha in select mode, the same as special album rows.
            itemView.setAlpha(selectionManager.isSelectMode() ? 0.4f : 1f);
        }

        @Override
        public void onClick(View v) {
            // Opens the trash only outside select mode; in select mode the click does nothing, so
            // the trash can never be selected.
            if (!selectionManager.isSelectMode()) {
                TrashActivity.open(activity);
            }
        }
    }

    private class AlbumViewHolder extends HeaderViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        GroupEntity group;
        ImageView pinIcon;
        ColorImageView pinMark;
        ColorImageView checkView;
        ImageView specialIcon;
        ImageView lockIcon;
        ClickAnimImageView coverView;
        TextView nameView;
        TextView countView;

        AlbumViewHolder(View view) {
            super(view);
            pinIcon = view.findViewById(ResourceIds.albumPinIcon);
            pinMark = view.findViewById(ResourceIds.albumPinMark);
            checkView = view.findViewById(ResourceIds.albumCheck);
            checkView.attachView(view.findViewById(ResourceIds.albumCheckBackground));
            specialIcon = view.findViewById(ResourceIds.albumSpecialIcon);
            lockIcon = view.findViewById(ResourceIds.albumLockIcon);
            coverView = view.findViewById(ResourceIds.albumCover);
            nameView = view.findViewById(ResourceIds.albumName);
            countView = view.findViewById(ResourceIds.albumCount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Used by the delayed scroll after a long click selects this row.
         */
        private void scrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Shows the special icon only for the video group. The group is stored before
         * refreshState(), because later payload refreshes read it from this field.
         */
        public void bind(GroupEntity item) {
            ImageLoader.loadGroupCover(activity, item, coverView);

            specialIcon.setVisibility(item.getId() == GroupEntity.VIDEO_ID
                    ? View.VISIBLE : View.GONE);

            countView.setText(PasswordEncoder.formatCount(item.getCount()));
            nameView.setText(item.getBucketName());
            group = item;
            refreshState();
        }

        void refreshState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            // The lock icon needs locking to be enabled, a non-special group, and a path that
            // PathUtils reports as locked.
            boolean isLock = AppConfig2.lockEnabled
                    && !EntityCheckUtils.isSpecialGroup(group)
                    && PathUtils.isLocked(group.getPath());

            lockIcon.setVisibility(isLock ? View.VISIBLE : View.GONE);

            // In select mode, special groups are dimmed and have no check, while other groups show
            // their selection. Outside select mode every check is hidden and the row is fully
            // opaque.
            if (selectionManager.isSelectMode()) {
                boolean checked = selectionManager.isSelected(group);
                checkView.setSelected(checked);
                if (isSpecialId(group.getId())) {
                    itemView.setAlpha(0.4f);
                    checkView.setVisibility(View.GONE);
                } else {
                    itemView.setAlpha(1f);
                    checkView.setVisibility(View.VISIBLE);
                    checkView.setSelected(checked);
                }
            } else {
                checkView.setVisibility(View.GONE);
                itemView.setAlpha(1f);
            }
        }

        @Override
        public void onClick(View v) {
            coverView.playClickAnimation();
            // Outside select mode, the recent group opens its own screen and any other group opens
            // its album. In select mode a non-special group toggles its check, while a special
            // group ignores the click.
            if (!selectionManager.isSelectMode() && group.getId() == GroupEntity.RECENT_ID) {
                RecentImageActivity.launchChecked(activity);
            } else if (!selectionManager.isSelectMode()) {
                AlbumImageActivity.startAlbumImage(activity, group);
            } else if (!isSpecialId(group.getId())) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // The new state is the inverse of what the check view shows now. Every row is then
                // refreshed so the helper's selection is redrawn everywhere.
                boolean checked = !checkView.isSelected();
                selectionManager.setSelected(group, checked);
                AlbumAdapter2.this.refreshCheckState();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            coverView.playClickAnimation();
            // A drag starts only while no item animation runs, so one long click can both start a
            // drag and enter select mode.
            if (!recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            // The first long click enters select mode. A special group only triggers the redraw;
            // any other group is also selected and scrolled to after 500 ms, using the position
            // captured now. Once select mode is on, later long clicks only start drags.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (isSpecialId(group.getId())) {
                    AlbumAdapter2.this.refreshCheckState();
                    return true;
                }
                selectionManager.setSelected(group, true);
                AlbumAdapter2.this.refreshCheckState();
                int finalPosition = getAdapterPosition();
                if (finalPosition >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(finalPosition), 500);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}

/*
 * Shows the trash as a grid of deleted images and videos, with HeaderAdapter's optional header,
 * and handles selecting items. Each cell shows a thumbnail, the days left of the keep period, a
 * badge and a video mark. SelectionManager holds the select mode and the selected entities. A long
 * press enters select mode, and after that taps toggle cells or open a preview while a drag across
 * cells through SlidingSelectLayout checks or unchecks a range. A "check" payload redraws the
 * check marks alone.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import common.ImageTypeUtils;
import helper.ImageLoader;
import helper.SelectionManager;
import util.AppConfig2;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

/**
 * 回收站图片 adapter
 */
public class TrashPhotoAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlideSelectListener {
    private final BaseGalleryActivity activity;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * Position where the current slide began; onSlideRange compares positions with it to tell
     * cells ahead of the start from cells behind it.
     */
    private int lastTouchPosition;
    /**
     * The state a slide applies, set in onSlideStart to the opposite of the start cell's check
     * state.
     */
    private boolean selectTarget = false;
    /**
     * Set by the long press that enters select mode, which has already selected its own cell;
     * while it is set, onSlideRange leaves the cell at lastTouchPosition alone. onSlideStart
     * clears it.
     */
    private boolean dragStarted;
    /**
     * The adapter's own list: setItems copies entries into it, and getItems returns this same
     * list.
     */
    private final List items = new ArrayList();
    private final SelectionManager selectionManager;

    public TrashPhotoAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }

    public List getItems() {
        return this.items;
    }

    public SelectionManager getSelectionManager() {
        return this.selectionManager;
    }

    public void refreshSelection() {
        // The "check" payload reaches bindContentItem through HeaderAdapter's payload path, where
        // a non-empty payload skips reloading the image and only updates the check mark.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        // The selection manager is given the caller's list only while select mode is on.
        if (this.selectionManager.isSelectMode()) {
            this.selectionManager.setItems(items);
        }
        notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        this.selectionManager.setSelectMode(true);
        refreshSelection();
    }

    public void exitSelectionMode() {
        this.selectionManager.setSelectMode(false);
        refreshSelection();
    }

    /**
     * 格式化剩余天数
     */
    private String formatRemainingDays(long deletedTimeMillis) {
        long diffMillis = System.currentTimeMillis() - deletedTimeMillis;
        // 86400000 ms is one day, so this counts whole days since deletion.
        int daysPassed = (int) (diffMillis / 86400000L);
        int retentionDays = AppConfig2.trashKeepDays;
        // Example with a keep period of 30 days: 5.5 days after deletion, daysPassed is 5 and the
        // result is 30 - 5 - 1 = 24. From day 30 on, the result is 0.
        int remainingDays = daysPassed >= retentionDays ? 0 : Math.abs((retentionDays - daysPassed) - 1);
        // 0 and 1 use the singular string, and 2 or more use the plural one.
        if (remainingDays < 2) {
            return activity.getString(StringRes.trashDayLeft, String.valueOf(remainingDays));
        } else {
            return activity.getString(StringRes.trashDaysLeft, String.valueOf(remainingDays));
        }
    }

    @Override
    protected int getContentCount() {
        return this.items.size();
    }

    @Override
    public void bindContentItem(HeaderViewHolder holder, int position, List payloads) {
        TrashPhotoViewHolder photoHolder = (TrashPhotoViewHolder) holder;
        // A null payload comes from a full bind through HeaderAdapter. Only then are the
        // thumbnail, the days text and the icons bound, and the entity stored for later selection
        // checks.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = (ImageEntity) this.items.get(position);
            ImageLoader.loadImage(this.activity, entity, photoHolder.imageView);
            photoHolder.durationText.setText(formatRemainingDays(entity.getDeleteTime()));
            // A negative keep period hides the days text with INVISIBLE (4), which keeps its space
            // in the layout.
            photoHolder.durationText.setVisibility(AppConfig2.trashKeepDays < 0 ? 4 : 0);
            // The badge shows (0) only for entities that are not available and is gone (8)
            // otherwise.
            photoHolder.favoriteIcon.setVisibility(entity.isAvailable() ? 8 : 0);
            photoHolder.imageEntity = entity;
            photoHolder.videoIcon.setVisibility(ImageTypeUtils.isVideo(entity) ? 0 : 8);
        }
        // Runs on every bind, full or payload, so the check mark follows the selection manager
        // either way.
        photoHolder.updateCheckState();
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new TrashPhotoViewHolder(this.activity.getLayoutInflater().inflate(LayoutRes.itemTrashPhoto, parent, false));
    }

    public void setupSelectionLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlideSelectListener(this);
            this.selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            // When no RecyclerView is passed, the list is looked up by its id inside the sliding
            // layout.
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(ResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Turns select mode on if it was off, then either selects every item or clears the selection,
     * and redraws all check marks.
     */
    public void setSelectionMode(boolean isAll) {
        if (!this.selectionManager.isSelectMode()) {
            this.selectionManager.setSelectMode(true);
        }
        if (isAll) {
            this.selectionManager.selectAll(this.items);
        } else {
            this.selectionManager.clearSelection();
        }
        refreshSelection();
    }

    @Override
    public void onSlidePosition(int position) {
    }

    @Override
    public void onSlideRange(int fromPosition, int toPosition) {
        // Drag selection acts only in select mode.
        if (!this.selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The range is walked in ascending order whatever the drag direction.
            int start = Math.min(fromPosition, toPosition);
            int end = Math.max(fromPosition, toPosition);
            for (int i = start; i <= end; i++) {
                // Cells behind the start point, relative to the drag direction, get the opposite
                // state. With lastTouchPosition 5, fromPosition 8 and toPosition 3, cells 6 to 8
                // get !selectTarget and cells 3 to 5 get selectTarget.
                boolean target = i < this.lastTouchPosition && fromPosition < toPosition || i > this.lastTouchPosition && fromPosition > toPosition ? !this.selectTarget : this.selectTarget;
                if (!this.dragStarted || i != this.lastTouchPosition) {
                    // Only laid-out cells have a view, so positions in the range that are off
                    // screen are skipped.
                    View childView = layoutManager.findViewByPosition(i);
                    if (childView != null) {
                        RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(childView);
                        if (holder instanceof TrashPhotoViewHolder) {
                            ((TrashPhotoViewHolder) holder).applySelection(target);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    @Override
    public void onSlideStart(int position) {
        this.dragStarted = false;
        this.lastTouchPosition = position;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View childView = layoutManager.findViewByPosition(position);
            if (childView != null) {
                RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(childView);
                if (holder instanceof TrashPhotoViewHolder) {
                    // A slide that starts on a checked cell unchecks cells, and one that starts on
                    // an unchecked cell checks them.
                    this.selectTarget = !((TrashPhotoViewHolder) holder).checkView.isSelected();
                }
            }
        }
    }

    class TrashPhotoViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageEntity imageEntity;
        ClickAnimImageView imageView;
        ColorImageView checkView;
        TextView durationText;
        ImageView favoriteIcon;
        ImageView videoIcon;

        TrashPhotoViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ClickAnimImageView) itemView.findViewById(ResourceIds.itemImage);
            this.checkView = (ColorImageView) itemView.findViewById(ResourceIds.itemCheck);
            this.checkView.attachView(itemView.findViewById(ResourceIds.itemCheckMask));
            this.videoIcon = (ImageView) itemView.findViewById(ResourceIds.itemVideoIcon);
            this.favoriteIcon = (ImageView) itemView.findViewById(ResourceIds.itemBadgeIcon);
            this.durationText = (TextView) itemView.findViewById(ResourceIds.itemDaysText);
            itemView.findViewById(ResourceIds.itemSelectArea).setOnClickListener(this);
            itemView.findViewById(ResourceIds.itemSelectArea).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            TrashPhotoAdapter.this.recyclerView.smoothScrollToPosition(position);
        }

        private void setCheckVisible(boolean visible) {
            // The check view is always made visible here; the argument only sets its selected
            // state.
            this.checkView.setVisibility(View.VISIBLE);
            this.checkView.setSelected(visible);
        }

        void applySelection(boolean target) {
            // The selection manager is updated first and then the check view, and updateCheckState
            // redraws from the manager's state.
            TrashPhotoAdapter.this.selectionManager.setSelected((ImageEntity) TrashPhotoAdapter.this.items.get(getAdapterPosition()), target);
            this.checkView.setSelected(target);
            updateCheckState();
        }

        void updateCheckState() {
            if (TrashPhotoAdapter.this.selectionManager.isSelectMode()) {
                setCheckVisible(TrashPhotoAdapter.this.selectionManager.isSelected(this.imageEntity));
            } else {
                this.checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            this.imageView.playClickAnimation();
            // In select mode, a tap on the select area toggles this cell and a tap elsewhere opens
            // the preview together with the selection manager. Outside select mode, the plain
            // preview opens.
            if (TrashPhotoAdapter.this.selectionManager.isSelectMode() && view.getId() == ResourceIds.itemSelectArea) {
                int pos = getAdapterPosition();
                // getAdapterPosition can be negative while the holder has no position, and the
                // scroll is skipped in that case.
                if (TrashPhotoAdapter.this.recyclerView != null && pos >= 0) {
                    TrashPhotoAdapter.this.recyclerView.smoothScrollToPosition(pos);
                }
                applySelection(!this.checkView.isSelected());
            } else if (TrashPhotoAdapter.this.selectionManager.isSelectMode()) {
                PhotoPreviewTrashActivity.startPreviewWithSelector(TrashPhotoAdapter.this.activity, TrashPhotoAdapter.this.items, TrashPhotoAdapter.this.selectionManager, getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.startPreview(TrashPhotoAdapter.this.activity, TrashPhotoAdapter.this.items, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            this.imageView.playClickAnimation();
            // Only the long press that starts select mode does anything beyond the click
            // animation.
            if (!TrashPhotoAdapter.this.selectionManager.isSelectMode()) {
                TrashPhotoAdapter.this.selectionManager.setSelectMode(true);
                // Lets onSlideRange skip this cell, which is selected just below.
                TrashPhotoAdapter.this.dragStarted = true;
                TrashPhotoAdapter.this.selectionManager.setSelected((ImageEntity) TrashPhotoAdapter.this.items.get(getAdapterPosition()), true);
                TrashPhotoAdapter.this.refreshSelection();
                int pos = getAdapterPosition();
                if (TrashPhotoAdapter.this.recyclerView != null && pos >= 0) {
                    // The scroll runs 500 ms later, after the refresh triggered just above.
                    TrashPhotoAdapter.this.recyclerView.postDelayed(() -> scrollToPosition(pos), 500L);
                }
            }
            // Returning true consumes the long press, so no click is delivered for it.
            return true;
        }
    }
}

/*
 * Lists albums for picking, with pin and lock marks but no check marks, and sends a tapped album
 * to the host screen that created the adapter. setGroups() stores the group list, derives a second
 * list from it through DataManager using the mode given at construction, and then redraws.
 * getImages() returns that derived list, while rows are drawn from the stored groups.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.List;

import data.DataManager;
import helper.EntityCheckUtils;
import helper.ImageLoader;
import resources.LayoutRes;
import resources.ResourceIds;
import utils.PathUtils;
import util.AppConfig2;

public class AlbumSelectAdapter extends HeaderAdapter {
    private final BaseActivity activity;
    /**
     * Rows are bound from this list. It stays null until setGroups() is called, and until then the
     * adapter shows no content rows.
     */
    private List groups;
    private List filteredGroups;
    private final LayoutInflater inflater;
    /**
     * Selection mode passed to DataManager each time the derived list is built.
     */
    private final int mode;

    private class AlbumSelectViewHolder extends HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ImageView pinIcon;
        ColorImageView pinMark;
        ColorImageView checkView;
        ImageView lockIcon;
        ImageView coverView;
        TextView nameView;
        TextView countView;

        AlbumSelectViewHolder(View view) {
            super(view);
            coverView = view.findViewById(ResourceIds.albumCover);
            pinIcon = view.findViewById(ResourceIds.albumPinIcon);
            pinMark = view.findViewById(ResourceIds.albumPinMark);
            checkView = view.findViewById(ResourceIds.albumCheck);
            checkView.attachView(view.findViewById(ResourceIds.albumCheckBackground));
            // Check marks stay hidden for the life of this holder, since nothing in this adapter
            // shows them again.
            checkView.setVisibility(View.GONE);
            lockIcon = view.findViewById(ResourceIds.albumLockIcon);
            nameView = view.findViewById(ResourceIds.albumName);
            countView = view.findViewById(ResourceIds.albumCount);
            this.itemView.setOnClickListener(this);
        }

        void bind(GroupEntity item) {
            pinIcon.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(item.isPin() ? View.VISIBLE : View.GONE);
            ImageLoader.loadGroupCover(activity, item, coverView);
            // The lock icon is shown only when locking is enabled, the group is not special and
            // isLocked() reports the path as locked.
            lockIcon.setVisibility((!AppConfig2.lockEnabled || EntityCheckUtils.isSpecialGroup(item) || !PathUtils.isLocked(item.getPath())) ? View.GONE : View.VISIBLE);
            countView.setText(String.valueOf(item.getCount()));
            nameView.setText(item.getBucketName());
            // Kept for the PickPhotoActivity branch of onClick.
            group = item;
        }

        public void onClick(View v) {
            // A PickPhotoActivity host opens the picker for the bound group; the other two hosts
            // load the group at the row's current adapter position. A host that is neither of the
            // first two must be an AddSelectPictureActivity, otherwise the cast throws
            // ClassCastException.
            if (activity instanceof PickPhotoActivity) {
                PickImageActivity.startActivity(activity, group);
            } else if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).loadGroupPictures((GroupEntity) AlbumSelectAdapter.this.groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).loadGroupPictures((GroupEntity) AlbumSelectAdapter.this.groups.get(getAdapterPosition()));
            }
        }
    }

    public AlbumSelectAdapter(BaseActivity activity, int selectMode) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.mode = selectMode;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the row, not the group.
        return (long) position;
    }

    @Override
    public int getContentCount() {
        return this.groups != null ? this.groups.size() : 0;
    }

    @Override
    public void bindContentItem(HeaderViewHolder holder, int position, List payloads) {
        AlbumSelectViewHolder h = (AlbumSelectViewHolder) holder;
        // Payload-only updates are ignored, so rows change only on a full bind.
        if (payloads == null || payloads.isEmpty()) {
            h.bind((GroupEntity) this.groups.get(position));
        }
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new AlbumSelectViewHolder(this.inflater.inflate(LayoutRes.itemAlbum, parent, false));
    }

    public List getImages() {
        return this.filteredGroups;
    }

    /**
     * The derived list is rebuilt on every call, after the groups are stored and before the
     * redraw, so getImages() matches the latest groups.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        this.filteredGroups = DataManager.getInstance().getImages(this.groups, this.mode);
        notifyDataSetChanged();
    }
}

/*
 * Lists the photo groups offered by CollageSelectActivity, one row per GroupEntity. The activity
 * supplies the list through setGroups, which replaces the reference and rebinds every row. Each
 * row shows the group's cover, bucket name, image count, pin marks and lock mark. A tap on a row
 * hands that row's group back to the activity's onGroupSelected.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.List;

import helper.EntityCheckUtils;
import utils.PathUtils;
import helper.ImageLoader;
import util.AppConfig2;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class CollageGroupAdapter extends RecyclerView.Adapter<CollageGroupAdapter.GroupViewHolder> {
    private final CollageSelectActivity activity;
    /**
     * Raw list of GroupEntity, stored by reference; it stays null until setGroups runs, and
     * getItemCount then reports zero rows.
     */
    private List groups;

    public CollageGroupAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(this.activity).inflate(LayoutRes.itemCollageGroup, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bindGroup((GroupEntity) this.groups.get(position));
    }

    @Override
    public int getItemCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    public void setGroups(List groups) {
        this.groups = groups;
        // Signals a full data change because the new list may differ entirely, so every visible
        // row is rebound.
        notifyDataSetChanged();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView bucketNameText;
        TextView countText;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ImageView lockIcon;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(ResourceIds.groupCover);
            this.pinIcon = (ImageView) itemView.findViewById(ResourceIds.groupPinIcon);
            this.pinBadge = (ColorImageView) itemView.findViewById(ResourceIds.groupPinBadge);
            this.lockIcon = (ImageView) itemView.findViewById(ResourceIds.groupLockIcon);
            this.bucketNameText = (TextView) itemView.findViewById(ResourceIds.groupName);
            this.countText = (TextView) itemView.findViewById(ResourceIds.groupCount);
            itemView.setOnClickListener(this);
        }

        public void bindGroup(GroupEntity group) {
            boolean pinned = group.isPin();
            // 0 is View.VISIBLE and 8 is View.GONE, so both pin views appear only for pinned
            // groups and collapse otherwise.
            this.pinIcon.setVisibility(pinned ? 0 : 8);
            this.pinBadge.setVisibility(pinned ? 0 : 8);
            // The lock mark needs all three conditions: the lock feature is on in AppConfig2,
            // EntityCheckUtils does not treat the group as special, and PathUtils reports the
            // group's path as locked.
            boolean showLock = AppConfig2.lockEnabled && !EntityCheckUtils.isSpecialGroup(group) && PathUtils.isLocked(group.getPath());
            this.lockIcon.setVisibility(showLock ? 0 : 8);
            ImageLoader.loadGroupCover(CollageGroupAdapter.this.activity, group, this.coverImage);
            this.bucketNameText.setText(group.getBucketName());
            // The count goes into a formatted string resource as its only argument, so the wording
            // around the number comes from resources.
            this.countText.setText(CollageGroupAdapter.this.activity.getResources().getString(StringRes.groupImageCount, new Object[]{
                    Integer.valueOf(group.getCount())}));
        }

        public void onClick(View v) {
            // The group is looked up by the holder's current adapter position in the list held at
            // click time, not taken from the bound entity.
            CollageGroupAdapter.this.activity.onGroupSelected((GroupEntity) CollageGroupAdapter.this.groups.get(getAdapterPosition()));
        }
    }
}

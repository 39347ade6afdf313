/*
 * Shows a list of groups under a header row and lets the user pick at most one group before
 * confirming. The constructor copies the given list. createContentView builds the adapter and
 * sizes the list. The adapter's holders change selectedGroup and refresh the rows with a "check"
 * payload, so only the check icons redraw. Confirm dismisses and passes selectedGroup, which is
 * null when nothing is chosen; tapping the header dismisses and calls onHeaderClick instead.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.HeaderAdapter;

import base.BaseDialog;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import util.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import helper.ImageLoader;

import resources.LayoutRes;
import resources.ResourceIds;

import util.DensityUtils;
import util.ScreenUtils;

public class GroupSelectDialog extends BaseDialog {
    private final List<GroupEntity> groups;
    private final GroupSelectListener listener;
    private GalleryRecyclerView groupList;
    private GroupEntity selectedGroup;

    public GroupSelectDialog(BaseActivity baseActivity, List<GroupEntity> groups, GroupSelectListener listener) {
        super(baseActivity);
        this.groups = new ArrayList<>(groups);
        this.listener = listener;
    }

    /**
     * Sizes the list to show 4.5 rows in portrait or 2.5 in landscape, at 80 dp each, or fewer
     * when there are fewer rows counting the header. The height is capped at the screen height for
     * that orientation. Example: 2 groups in portrait give min(3, 4.5) = 3 rows, so 240 dp.
     */
    private void updateListHeight(boolean landscape) {
        float scaleFactor = landscape ? 2.5f : 4.5f;
        if (groups != null) {
            scaleFactor = groups.size() + 1 < scaleFactor ? groups.size() + 1 : scaleFactor;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupList.getLayoutParams();
            layoutParams.height = Math.min(DensityUtils.dp2px(context, scaleFactor * 80), (landscape ? ScreenUtils.getLandscapeHeight(context) : ScreenUtils.getPortraitHeight(context)));
            groupList.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutRes.dialogGroupSelect, null);
        TextView cancelButton = root.findViewById(ResourceIds.groupSelectCancel);
        TextView confirmButton = root.findViewById(ResourceIds.groupSelectConfirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the selection, which may be null if the user never
                // picked a group or tapped the chosen one again.
                dismiss();
                listener.onGroupSelected(selectedGroup);
            }
        });
        groupList = root.findViewById(ResourceIds.groupRecyclerView);
        GroupAdapter adapter = new GroupAdapter();
        groupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        groupList.setFastScrollEnabled(false);
        groupList.setAdapter(adapter);
        // Needs groupList assigned above, since it reads and replaces the list's RelativeLayout
        // params.
        updateListHeight(ScreenUtils.isLandscape(context));
        return root;
    }

    public interface GroupSelectListener {
        void onHeaderClick();

        void onGroupSelected(GroupEntity group);
    }

    public class GroupAdapter extends HeaderAdapter {
        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header row (type 0); every other position is a group row (type 1).
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getContentCount() {
            // Counts one extra row for the header, so group i sits at adapter position i + 1.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void bindContentItem(HeaderViewHolder holder, int position, List list) {
            if (holder instanceof GroupHolder) {
                GroupEntity group = groups.get(position - 1);
                GroupHolder groupHolder = (GroupHolder) holder;
                if (list == null || list.isEmpty()) {
                    groupHolder.nameText.setText(group.getBucketName());
                    if (AppConfig2.showThumbnails) {
                        // Casts the dialog context to Activity, so the dialog must be built with
                        // an Activity for thumbnails to load.
                        ImageLoader.loadGroupCover((Activity) GroupSelectDialog.this.context, group, groupHolder.thumbnail);
                    }
                    groupHolder.checkIcon.setSelected(selectedGroup == group);
                } else {
                    groupHolder.checkIcon.setSelected(selectedGroup == group);
                }
            }
        }

        @Override
        public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderHolder(LayoutInflater.from(GroupSelectDialog.this.context).inflate(LayoutRes.itemGroupSelectHeader, parent, false));
            } else {
                return new GroupHolder(LayoutInflater.from(GroupSelectDialog.this.context).inflate(LayoutRes.itemGroupSelect, parent, false));
            }
        }

        class GroupHolder extends HeaderViewHolder implements View.OnClickListener {
            ImageView thumbnail;
            TextView nameText;
            ImageView checkIcon;

            public GroupHolder(View view) {
                super(view);
                thumbnail = view.findViewById(ResourceIds.groupThumbnail);
                nameText = view.findViewById(ResourceIds.groupName);
                checkIcon = view.findViewById(ResourceIds.groupCheck);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                GroupEntity group = groups.get(getAdapterPosition() - 1);
                if (group == selectedGroup) {
                    selectedGroup = null;
                } else {
                    selectedGroup = group;
                }
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        class HeaderHolder extends HeaderViewHolder implements View.OnClickListener {
            public HeaderHolder(View view) {
                super(view);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // A header tap dismisses and hands off to onHeaderClick without reporting any
                // group.
                dismiss();
                listener.onHeaderClick();
            }
        }
    }
}

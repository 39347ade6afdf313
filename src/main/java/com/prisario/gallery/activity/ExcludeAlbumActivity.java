/*
 * Shows every album group in a vertical list so the user can mark albums hidden or visible. Groups
 * are loaded by run through TaskExecutor and handed back to the UI thread, which refills the
 * shared groups list and refreshes GroupAdapter. Each GroupViewHolder toggles its group's hide
 * flag, saves it through DataManager in the background and sets modified. On pause, a set modified
 * flag sends a single CoverChangedEvent for all toggles made since the last pause.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import helper.EntityCheckUtils;

import util.DensityUtils;
import utils.PathUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import adapter.HeaderAdapter;

import data.DataManager;

import event.DataChangeEvent;
import event.EventBus;
import event.CoverChangedEvent;

import theme.ThemeManager;

import helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import helper.AppConfig;
import helper.ClickGuard;
import util.AppConfig2;
import common.PasswordEncoder;

import executor.TaskExecutor;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {
	private GalleryRecyclerView recyclerView;
	/**
	 * Shared by the adapter and holders. It is only rebuilt in refreshGroups on the UI thread, so
	 * adapter positions always index the list as last loaded.
	 */
	private final List<GroupEntity> groups = new ArrayList<>();
	private View emptyView;
	/**
	 * Set by any selection toggle and cleared in onPause once the change event has been posted.
	 */
	private boolean modified = false;
	private LottieAnimationView loadingView;
	private GroupAdapter adapter;

	private void onGroupsLoaded(List<GroupEntity> groupEntities) {
		refreshGroups(groupEntities);
	}

	/**
	 * The incoming list is copied rather than kept, so the adapter only ever reads this activity's
	 * own list. The loading animation stays visible until the first load lands here.
	 */
	private void refreshGroups(List<GroupEntity> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		adapter.notifyDataSetChanged();
		// The empty view is attached only once data exists, so it does not show while loading.
		recyclerView.setEmptyView(emptyView);
		loadingView.setVisibility(View.GONE);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ExcludeAlbumActivity.class));
	}

	@Subscribe
	public void onDataChange(final DataChangeEvent event) {
		// Any data change reloads the whole group list by running this activity's run again.
		TaskExecutor.getInstance().execute(this);
	}

	@Override
	protected boolean showsToolbar() {
		return true;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.toolbar_layout);
		toolbarLayout.setup(this, StringRes.hidden_albums);

		loadingView = rootView.findViewById(ResourceIds.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.playAnimation();

		recyclerView = findViewById(ResourceIds.recycler_view);
		recyclerView.setFastScrollEnabled(false);
		emptyView = findViewById(ResourceIds.empty_view);
		ClickGuard.bindEmptyView(emptyView, new GroupEntity());
		recyclerView.setHasFixedSize(false);
		// 2dp is converted to pixels for the current screen density and used as equal padding on
		// all four sides.
		int itemSpace = DensityUtils.dp2px(this, 2.0F);
		recyclerView.setPadding(itemSpace, itemSpace, itemSpace, itemSpace);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new GroupAdapter();
		adapter.setHasStableIds(false);
		recyclerView.setAdapter(adapter);

		// First load; applyTheme then runs on the UI thread without waiting for it.
		TaskExecutor.getInstance().execute(this);
		applyTheme(ThemeManager.getInstance().getTheme());
	}

	@Override
	protected int getLayoutRes() {
		return LayoutRes.activity_exclude_album;
	}

	@Override
	protected void onPause() {
		// Notify data change after the changes done
		if (modified) {
			// Posted once per pause however many albums were toggled, and the flag is cleared so a
			// later pause without changes posts nothing.
			EventBus.getInstance().post(CoverChangedEvent.create(0));
			modified = false;
		}
		super.onPause();
	}

	@Override
	public void run() {
		// May run off the UI thread, so the result goes back through runOnUiThread before the
		// adapter or views are touched.
		final List<GroupEntity> groupList = EntityCheckUtils.loadAllGroups(this, AppConfig.dataTypeAll);
		runOnUiThread(() -> onGroupsLoaded(groupList));
	}

	// Adapter data binding
	class GroupAdapter extends HeaderAdapter {
		@Override
		protected int getContentCount() {
			return groups.size();
		}

		@Override
		public void bindContentItem(HeaderAdapter.HeaderViewHolder headerViewHolder, int position, List payloads) {
			GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
			// A non-empty payload means only the selection state changed, so the holder refreshes
			// its icon instead of reloading the cover and texts.
			if (payloads != null && !payloads.isEmpty()) {
				groupViewHolder.refreshSelection();
			} else {
				groupViewHolder.bind(groups.get(position));
			}
		}

		@Override
		public HeaderAdapter.HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
			return new GroupViewHolder(getLayoutInflater().inflate(LayoutRes.item_group_item, parent, false));
		}
	}

	class GroupViewHolder extends HeaderAdapter.HeaderViewHolder implements android.view.View.OnClickListener {
		ImageView thumbnail;
		TextView albumName;
		ImageView lockIcon;
		TextView countText;
		ColorImageView selectIcon;
		GroupEntity group;

		/**
		 * Reads group, so bind must assign group before calling this.
		 */
		void refreshSelection() {
			selectIcon.setSelected(group.isHide());
			selectIcon.updateColor(selectIcon.isSelected());
		}

		/**
		 * Save hidden changes
		 */
		private void saveHidden(GroupEntity group) {
			// save changes
			DataManager.getInstance().updateGroup(group);
		}

		public void bind(GroupEntity data) {
			ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, data, thumbnail);
			boolean needLock = AppConfig2.lockEnabled && !EntityCheckUtils.isSpecialGroup(data)
				&& PathUtils.isLocked(data.getPath());
			lockIcon.setVisibility(needLock ? View.VISIBLE : View.GONE);
			// Get the number of images and videos
			int imageCount = data.getImageCount();
			int videoCount = data.getVideoCount();
			// Notice string build
			StringBuilder contentBuilder = new StringBuilder();
			String imageText = "";
			// Zero images leaves imageText empty, so nothing is appended for images.
			if (imageCount > 1) {
				imageText = getString(StringRes.image_count_plural, PasswordEncoder.formatCount(imageCount));
			} else if (imageCount == 1) {
				imageText = getString(StringRes.image_count_single, PasswordEncoder.formatCount(imageCount));
			}
			// Add image hint
			if (!TextUtils.isEmpty(imageText)) {
				contentBuilder.append(imageText);
			}
			// Video hint
			String videoText = "";
			if (videoCount > 1) {
				videoText = getString(StringRes.video_count_plural, PasswordEncoder.formatCount(videoCount));
			} else if (videoCount == 1) {
				videoText = getString(StringRes.video_count_single, PasswordEncoder.formatCount(videoCount));
			}
			// Add video hint
			if (!TextUtils.isEmpty(videoText)) {
				// The separator is added only when image text came first. For example, 3 images
				// and 1 video give the plural image text, ", ", then the singular video text, and
				// 0 of both give an empty string.
				if (contentBuilder.length() > 0) {
					contentBuilder.append(", ");
				}
				contentBuilder.append(videoText);
			}
			countText.setText(contentBuilder.toString());
			albumName.setText(data.getBucketName());
			// Stored for the click handler and refreshSelection, which act on the group bound
			// last.
			group = data;
			refreshSelection();
		}

		GroupViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(ResourceIds.thumbnail);
			lockIcon = itemView.findViewById(ResourceIds.lock_icon);
			albumName = itemView.findViewById(ResourceIds.album_name);
			countText = itemView.findViewById(ResourceIds.count_text);

			selectIcon = itemView.findViewById(ResourceIds.select_icon);
			// Only the select icon is clickable, so the view passed to onClick is always
			// selectIcon.
			selectIcon.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The new state is the opposite of the icon's current one, so each click flips hidden
			// to visible or back.
			boolean hide = !v.isSelected();
			selectIcon.setSelected(hide);
			selectIcon.updateColor(hide);
			group.setHide(hide);
			modified = true;
			// Captured in a final local so the background save keeps this group even if the holder
			// is rebound before the task runs.
			final GroupEntity toggled = group;
			TaskExecutor.getInstance().execute(() -> saveHidden(toggled));
		}
	}
}

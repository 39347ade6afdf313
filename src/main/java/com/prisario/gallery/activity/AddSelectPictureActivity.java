/*
 * Lets the user pick images and add them to the album passed in the launching intent. Setup builds
 * a custom title bar and a two-page pager: page 0 is an image grid and page 1 is an album grid. It
 * then runs this activity on TaskExecutor; run() queries on that thread and hands the results to
 * applyData on the UI thread, which fills both adapters and replaces the loading animation with
 * the grid. Opening an album calls loadGroupPictures, which runs loadTask and then showGroups,
 * putting page 1 into groupMode until back is pressed. One SelectionManager is shared by both
 * image adapters, and its count callback drives the title, the button visibility and the
 * select-all state.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import helper.EntityCheckUtils;
import helper.SelectionManager;

import util.DensityUtils;
import util.ListUtil;
import ba.ColorUtil;
import util.ToastUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ImageDecoration;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import data.DataManager;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;

import executor.TaskExecutor;

import adapter.ImageGroupAdapter;
import adapter.AlbumSelectAdapter;
import adapter.ViewPagerAdapter;

public class AddSelectPictureActivity extends BasePreviewActivity implements SelectionManager.Listener, Runnable {
    /**
     * Shared by pictureAdapter and groupAdapter, so picks made on either page add to one set.
     */
    SelectionManager selectionManager;
    private GroupEntity currentGroup;
    /**
     * Written on the UI thread by loadGroupPictures and read by loadTask on the executor thread.
     */
    private GroupEntity targetGroup;

    private TextView titleView;
    private ImageView confirmButton, selectAllButton;
    private LottieAnimationView loadingView;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private GalleryRecyclerView pictureRecyclerView, groupRecyclerView;
    private ImageGroupAdapter pictureAdapter, groupAdapter;
    private AlbumSelectAdapter albumAdapter;
    private GridLayoutManager pictureLayoutManager, albumLayoutManager, groupLayoutManager;
    private GridSpacingDecoration albumSpacing;

    private ImageDecoration pictureDecoration;
    private GridSpacingDecoration groupDecoration;
    /**
     * True while page 1 shows one album's images instead of the album grid; showGroups sets it and
     * onBackPressed clears it.
     */
    private boolean groupMode;
    /**
     * Passed to the album adapter and to every query, and it also decides between loadAllGroups
     * and loadGroups in run().
     */
    private int dataType;

    @Override
    protected int getLayoutRes() {
        return com.prisario.gallery.R.layout.activity_add_select_picture;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Inflated without a parent because it becomes the action bar's custom view; the -1 sizes
        // below are MATCH_PARENT for both width and height.
        View titleView = getLayoutInflater().inflate(com.prisario.gallery.R.layout.fragment_title_group_add, null);
        this.selectAllButton = titleView.findViewById(com.prisario.gallery.R.id.title_image_select_all);
        this.selectAllButton.setOnClickListener(this);
        this.confirmButton = titleView.findViewById(com.prisario.gallery.R.id.title_image_confirm);
        this.confirmButton.setOnClickListener(this);
        this.titleView = titleView.findViewById(com.prisario.gallery.R.id.title_text_title);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(titleView, params);

        this.tabStrip = findViewById(com.prisario.gallery.R.id.indicator_view);
        this.viewPager = findViewById(com.prisario.gallery.R.id.view_pager);
        this.loadingView = findViewById(com.prisario.gallery.R.id.loading_view);
        // The animation keeps running until showContent stops it once the data has been applied.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.playAnimation();
        setupContent();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        t5.AppTheme applyTheme = (t5.AppTheme) theme;
        ImageViewCompat.setImageTintList(selectAllButton, ColorUtil.createSelectedTint(applyTheme.getIconColor(), applyTheme.getAccentColor()));
    }


    private void setupContent() {
        // Later calls such as onSelectionCountChanged(), run() and loadTask read currentGroup without
        // a null check, so only the title here is guarded.
        currentGroup = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        if (currentGroup != null) {
            titleView.setText(getString(com.prisario.gallery.R.string.select_title, currentGroup.getBucketName()));
        }
        // Falls back to AppConfig.dataTypeAll when the launching intent carries no type.
        dataType = getIntent().getIntExtra("data_type", AppConfig.dataTypeAll);
        pictureRecyclerView = new GalleryRecyclerView(this);
        // Stays hidden until showContent, so only the loading animation is visible while data
        // loads.
        pictureRecyclerView.setVisibility(View.GONE);
        groupRecyclerView = new GalleryRecyclerView(this);

        // The page order fixes the indices: 0 is the image grid and 1 is the album grid, and every
        // getCurrentItem() == 1 check in this class depends on this order.
        List<View> views = new ArrayList<>(2);
        views.add(pictureRecyclerView);
        views.add(groupRecyclerView);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(com.prisario.gallery.R.string.image_browse));
        titles.add(getString(com.prisario.gallery.R.string.album_browse));
        viewPager.setAdapter(new ViewPagerAdapter(views, titles));
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int value, float percent, int auto) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The select-all state depends on the visible page's images, so a page switch
                // recomputes it from the current count. The null checks cover a page event that
                // arrives before selectionManager is assigned below.
                if (selectionManager != null && selectionManager.getSelected() != null) {
                    onSelectionCountChanged(selectionManager.getSelected().size());
                }
            }
        });
        selectionManager = new SelectionManager();
        selectionManager.setListener(this);
        pictureAdapter = new ImageGroupAdapter(this, pictureRecyclerView, selectionManager);
        pictureLayoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        pictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take their span from the layout manager and images take one cell.
                // With AppConfig2.imageColumns at 4, a row holds four images.
                return pictureAdapter.isHeader(position) ? pictureLayoutManager.getSpanCount() : 1;
            }
        });
        pictureRecyclerView.setLayoutManager(pictureLayoutManager);
        pictureRecyclerView.setAdapter(pictureAdapter);
        pictureRecyclerView.addItemDecoration(new ImageDecoration(this, pictureAdapter));
        pictureRecyclerView.addItemDecoration(new GridSpacingDecoration(2));

        // The album grid uses 3 columns, with 8dp spacing converted to pixels for this screen.
        albumAdapter = new AlbumSelectAdapter(this, dataType);
        albumLayoutManager = new GridLayoutManager(this, 3);
        groupRecyclerView.setLayoutManager(albumLayoutManager);
        albumSpacing = new GridSpacingDecoration(DensityUtils.dp2px(this, 8.0F));
        groupRecyclerView.addItemDecoration(albumSpacing);
        groupRecyclerView.setAdapter(albumAdapter);
        // The group adapter, its decorations and its layout manager are built now but are only
        // attached to groupRecyclerView by showGroups; until then page 1 shows the album grid.
        groupAdapter = new ImageGroupAdapter(this, groupRecyclerView, selectionManager);
        pictureDecoration = new ImageDecoration(this, groupAdapter);
        groupDecoration = new GridSpacingDecoration(2);
        groupLayoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        groupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return groupAdapter.isHeader(position) ? groupLayoutManager.getSpanCount() : 1;
            }
        });
        // Starts run() off the UI thread.
        TaskExecutor.getInstance().execute(this);
    }

    private void showContent() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        pictureRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Redraws the selection marks on both image pages without changing the selection.
     */
    public void onRefresh() {
        pictureAdapter.refreshSelection();
        groupAdapter.refreshSelection();
    }

    @Override
    public void onSelectionCountChanged(int selectNum) {
        TextView textView = titleView;
        if (selectNum == 0) {
            textView.setText(getString(com.prisario.gallery.R.string.select_title, currentGroup.getBucketName()));
            selectAllButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            textView.setText(getString(R.string.select_num, selectNum));
            selectAllButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // The condition is checked against whichever list is visible: the opened group, the album
        // page's images, or the image grid. The cheap count test short-circuits the && first; for
        // example, with 12 selected out of 20 images, 12 >= 20 is false, so isAllSelected is never
        // called and the button is unselected.
        setSelectAllState((groupMode && viewPager.getCurrentItem() == 1)
                ? selectNum >= groupAdapter.countItems() && selectionManager.isAllSelected(groupAdapter.getImages())
                : (viewPager.getCurrentItem() == 1
                ? albumAdapter.getImages() != null && selectNum >= albumAdapter.getImages().size() && selectionManager.isAllSelected(albumAdapter.getImages())
                : selectNum >= pictureAdapter.countItems() && selectionManager.isAllSelected(pictureAdapter.getImages())));
        pictureAdapter.refreshSelection();
        groupAdapter.refreshSelection();
    }

    /**
     * Only groups that pass this test stay in the album list: the location, video, all-photo and
     * favorite groups by id, or a group whose album path equals the target album's path.
     */
    private boolean isGroupSelectable(GroupEntity groupEntity) {
        return groupEntity.getId() == GroupEntity.LOCATION_ID ||
                currentGroup.getAlbumPath().equals(groupEntity.getAlbumPath()) ||
                groupEntity.getId() == GroupEntity.VIDEO_ID ||
                groupEntity.getId() == GroupEntity.ALL_PHOTO_ID ||
                groupEntity.getId() == GroupEntity.FAVORITE_ID;
    }

    private void applyLoadedData(PictureData data) {
        applyData(data);
    }

    private void showGroups(List groups) {
        // Must be set before onSelectionCountChanged() so the state is computed against this group's
        // images.
        groupMode = true;
        groupAdapter.setData(groups);
        groupRecyclerView.removeItemDecoration(albumSpacing);
        groupRecyclerView.removeItemDecoration(pictureDecoration);
        groupRecyclerView.removeItemDecoration(groupDecoration);
        groupRecyclerView.addItemDecoration(pictureDecoration);
        groupRecyclerView.addItemDecoration(groupDecoration);
        groupRecyclerView.setLayoutManager(groupLayoutManager);
        groupRecyclerView.setAdapter(groupAdapter);
        if (selectionManager != null && selectionManager.getSelected() != null) {
            onSelectionCountChanged(selectionManager.getSelected().size());
        }
    }

    private void applyData(PictureData data) {
        pictureAdapter.setData(data.pictures);
        albumAdapter.setGroups(data.groups);
        // Posting delays showContent to a later UI message, after the new adapter data has been
        // set.
        pictureRecyclerView.post(this::showContent);
    }

    /**
     * The extra keys must match the ones setupContent reads.
     */
    public static void start(BaseActivity activity, GroupEntity entity, int type) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", entity);
        intent.putExtra("data_type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onEditModeChanged(boolean all) {
        this.titleView.setText(getString(com.prisario.gallery.R.string.select_title, currentGroup.getBucketName()));
        setSelectAllState(false);
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the first chance to handle back; the empty branch means the preview
        // has used the press.
        if (this.previewLayout != null && this.previewLayout.handleBackPressed()) {

        } else {
            if (groupMode && viewPager.getCurrentItem() == 1) {
                // leave the opened group and show the album grid again
                groupMode = false;
                // Reverses showGroups: the group decorations come off, and albumSpacing is removed
                // and added again so only one copy is attached.
                groupRecyclerView.removeItemDecoration(pictureDecoration);
                groupRecyclerView.removeItemDecoration(groupDecoration);
                groupRecyclerView.removeItemDecoration(albumSpacing);
                groupRecyclerView.addItemDecoration(albumSpacing);
                groupRecyclerView.setLayoutManager(albumLayoutManager);
                groupRecyclerView.setAdapter(albumAdapter);
                if (selectionManager != null && selectionManager.getSelected() != null) {
                    onSelectionCountChanged(selectionManager.getSelected().size());
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    private void setSelectAllState(boolean selectAll) {
        this.selectAllButton.setSelected(selectAll);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // With a selection, the whole set and the target album go to AlbumManager.addToAlbum;
            // this branch does not finish the activity.
            case com.prisario.gallery.R.id.title_image_confirm:
                if (selectionManager.getSelected().isEmpty()) {
                    ToastUtils.show(this, getString(R.string.select_empty));
                    return;
                } else {
                    AlbumManager.addToAlbum(this, selectionManager.getSelected(), currentGroup);
                    return;
                }
            case com.prisario.gallery.R.id.title_image_select_all:
                // In an opened group, only that group's images are toggled and only groupAdapter
                // is refreshed, because the return skips the refresh at the bottom.
                if (groupMode && viewPager.getCurrentItem() == 1) {
                    selectionManager.setSelected(groupAdapter.getImages(), !selectionManager.isAllSelected(groupAdapter.getImages()));
                    groupAdapter.refreshSelection();
                    return;
                } else if (viewPager.getCurrentItem() == 1 && selectionManager.isAllSelected(albumAdapter.getImages())) {
                    selectionManager.clearSelection();
                } else if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(albumAdapter.getImages())) {
                    selectionManager.selectAll(albumAdapter.getImages());
                } else if (selectionManager.isAllSelected(pictureAdapter.getImages())) {
                    selectionManager.clearSelection();
                } else {
                    selectionManager.selectAll(pictureAdapter.getImages());
                }
                pictureAdapter.refreshSelection();
                return;
            default:
        }
    }

    /**
     * Records the album for loadTask to read and loads its images off the UI thread; showGroups
     * then shows them on page 1.
     */
    public void loadGroupPictures(GroupEntity entity) {
        targetGroup = entity;
        TaskExecutor.getInstance().execute(loadTask);
    }

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // The query takes the opened group together with the same key and type as run(), and
            // the list goes back to the UI thread for showGroups.
            final List groups = DataManager.getInstance().queryGroupImages(
                    targetGroup,
                    currentGroup.getAlbumPath().toLowerCase().hashCode(),
                    dataType
            );
            runOnUiThread(() -> showGroups(groups));
        }
    };

    @Override
    public void run() {
        PictureData data = new PictureData();
        // The album path is lowercased before String.hashCode, so paths that differ only in letter
        // case give the same key.
        data.pictures = DataManager.getInstance().queryAlbumImages(currentGroup.getAlbumPath().toLowerCase().hashCode(), dataType);
        data.groups = (dataType == AppConfig.dataTypeAll
                ? EntityCheckUtils.loadAllGroups(this, dataType)
                : EntityCheckUtils.loadGroups(this, dataType));

        // the album being added to is not offered as a source
        int index = -1;
        // Stops at the first match, so at most one entry with the target album's path is removed.
        for (int i = 0; i < data.groups.size(); i++) {
            if (currentGroup.getAlbumPath().equals(((GroupEntity) data.groups.get(i)).getAlbumPath())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            data.groups.remove(index);
        }

        // Narrows the remaining groups with isGroupSelectable before they are handed to the UI
        // thread.
        ListUtil.filter(data.groups, g -> isGroupSelectable((GroupEntity) g));
        runOnUiThread(() -> applyLoadedData(data));
    }

    /**
     * Carries both query results from the executor thread to applyData in a single object.
     */
    static class PictureData {
        List pictures;
        List groups;
    }
}

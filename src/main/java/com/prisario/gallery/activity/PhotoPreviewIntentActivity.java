/*
 * Shows a swipeable preview of the media item named by the launching intent's data URI, with top
 * and bottom action bars. initViews wires the buttons and slide gestures, then loadIntentData
 * hands the URI to run() on TaskExecutor. If the URI resolves to an entity, run() loads every item
 * of that entity's bucket so the user can page through its neighbours; otherwise it builds a
 * single entity from the URI. The result returns to the UI thread through onEntitiesLoaded into
 * setupPager, which fills the entities list and positions the pager at currentIndex. Bus events
 * for rotation and removal then keep the adapter and the list in step.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import adapter.PreviewAdapter;

import helper.ActivityLauncher;
import helper.EntityCheckUtils;

import util.ToastUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import data.DataManager;

import display.SystemBarUtils;

import event.CoverChangedEvent;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;
import menu.PopupMenuHelper;
import menu.PopupMenuView;

import common.AlbumManager;
import helper.ClickGuard;
import helper.FormatUtils;

import executor.TaskExecutor;

import bus.Subscribe;

import app.ids.ColorRes;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements Runnable, PopupMenuHelper.MenuClickListener {
    private PreviewAdapter pagerAdapter;
    private Uri dataUri;
    private ViewPager2 pager;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private View hiddenView;
    private TextView timeText;
    private TextView sizeText;
    private TextView infoText;
    /**
     * Raw-typed list whose elements are ImageEntity; setupPager refills it and passes it to
     * PreviewAdapter, and onDataChange removes from it before notifying the adapter.
     */
    private final ArrayList entities = new ArrayList();
    /**
     * Written by run() on the worker thread before results are posted, then by the page callback
     * and by currentEntity, which re-reads it from the pager before each use.
     */
    private int currentIndex = 0;


    /**
     * Refreshes the info labels for the current page: a zero date taken clears both time and size,
     * wallpaper shows only for non-GIF images, and delete is hidden for non-images and private
     * items. The guard skips all of this until the list is filled.
     */
    private void updateInfoView() {
        if (entities.size() != 0 && currentIndex > -1) {
            ImageEntity info = currentEntity();
            if (info.getDateTaken() != 0) {
                timeText.setText(FormatUtils.formatTime(info.getDateTaken()));
                sizeText.setText(FormatUtils.formatSize(info.getSize()));
            } else {
                timeText.setText("");
                sizeText.setText("");
            }
            bottomBar.findViewById(ResourceIds.previewWallpaper).setVisibility(info.isImage() && !info.isGif() ? View.VISIBLE : View.GONE);
            bottomBar.findViewById(ResourceIds.previewDelete).setVisibility(!info.isImage() || info.isPrivate() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * True only when the list is non-empty and its first entity has a nonzero bucket id;
     * onStartClick and toggleBars use it to block actions and keep the bars hidden otherwise.
     */
    private boolean hasImageData() {
        return entities != null && entities.size() != 0 && ((ImageEntity) entities.get(0)).getBucketId() != 0;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityPreview;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean applyStatusBarTheme() {
        return false;
    }

    protected boolean applyNavigationBarTheme() {
        return false;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        SystemBarUtils.setupWindow(this);
        SystemBarUtils.setStatusBarColor(this, false, getResources().getColor(ColorRes.colorPrimary));
        SystemBarUtils.setLightStatusBar(this, true);
        setNavigationBarColor(getResources().getColor(ColorRes.colorPrimary), false);
        ActivityLauncher.handleIntent(getIntent());

        findViewById(ResourceIds.previewBack).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.previewRotate).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.previewDetail).setOnClickListener(this::onStartClick);
        // The extra top-bar slot is not used on this screen.
        this.hiddenView = findViewById(ResourceIds.previewTopExtra);
        this.hiddenView.setVisibility(View.GONE);

        this.timeText = findViewById(ResourceIds.previewTimeText);
        this.sizeText = findViewById(ResourceIds.previewSizeText);
        this.infoText = findViewById(ResourceIds.previewInfoText);

        this.pager = findViewById(ResourceIds.previewPager);
        SlideUpLayout slideLayout = findViewById(ResourceIds.previewSlideLayout);
        // Sliding up opens the detail screen for the current item; the empty check is needed
        // because currentEntity reads entities.get(0) on an empty list, which throws. Dismissing
        // the slide closes the activity.
        slideLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {

            @Override
            public void onDetail() {
                if (entities.isEmpty()) {
                    return;
                }
                DetailActivity.open(PhotoPreviewIntentActivity.this, currentEntity());
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });

        this.topBar = findViewById(ResourceIds.previewTopBar);
        this.bottomBar = findViewById(ResourceIds.previewBottomBar);
        // The extra bottom-bar slot is hidden as well.
        findViewById(ResourceIds.previewBottomExtra).setVisibility(View.GONE);

        bottomBar.findViewById(ResourceIds.previewEdit).setOnClickListener(this::onStartClick);
        bottomBar.findViewById(ResourceIds.previewDelete).setOnClickListener(this::onStartClick);
        bottomBar.findViewById(ResourceIds.previewWallpaper).setOnClickListener(this::onStartClick);
        bottomBar.findViewById(ResourceIds.previewAddToAlbum).setOnClickListener(this::onStartClick);
        bottomBar.findViewById(ResourceIds.previewMore).setOnClickListener(this::onStartClick);

        // Must come after every view lookup above, since the posted result reaches setupPager,
        // which uses pager, topBar and bottomBar.
        loadIntentData();
    }

    /**
     * A missing data URI shows a toast and ends the activity; otherwise the lookup runs off the UI
     * thread with this activity as the Runnable.
     */
    private void loadIntentData() {
        this.dataUri = getIntent().getData();
        if (dataUri != null) {
            TaskExecutor.getInstance().execute(this);
        } else {
            ToastUtils.show(this, StringRes.noDataMessage);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void run() {
        List<ImageEntity> imageEntities = new ArrayList<>();
        ImageEntity info = EntityCheckUtils.getImageByUri(this, dataUri);
        // Unresolvable URI: a single entity carrying only the URI string as its path is shown, and
        // currentIndex stays 0.
        if (info == null) {
            info = new ImageEntity();
            info.setPath(dataUri.toString());
            info.setMediaType(1);
            imageEntities.add(info);
        } else {
            // Adds the entity to DataManager when no stored entry has its path, before the bucket
            // is queried.
            if (DataManager.getInstance().findByPath(info.getPath()) == null) {
                DataManager.getInstance().insert(info);
            }

            GroupEntity bucket = new GroupEntity();
            bucket.setBucketId(info.getBucketId());
            List<ImageEntity> query = DataManager.getInstance().queryGroupImages(bucket, 0);
            imageEntities.addAll(query);
            // Falls back to 0 when the bucket list holds no entry with this path.
            currentIndex = indexOfEntity(info, imageEntities);
        }
        // Views may only be touched on the UI thread, so the list is handed over with
        // runOnUiThread.
        runOnUiThread(() -> onEntitiesLoaded(imageEntities));
    }

    private void onEntitiesLoaded(List<ImageEntity> entities) {
        setupPager(entities);
    }

    /**
     * Linear search by path equality; for example, if the bucket holds [a, b, c] and the item is
     * b, it returns 1, and it returns 0 when nothing matches.
     */
    private int indexOfEntity(ImageEntity info, List entities) {
        for (int i = 0; i < entities.size(); i++) {
            if (((ImageEntity) entities.get(i)).getPath().equals(info.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Copies the loaded items into entities, attaches a new adapter and jumps to currentIndex
     * without animation. The page callback keeps currentIndex and the labels in step with swipes.
     * toggleBars then flips the bars from their layout state, hiding them outright when there is
     * no bucket data.
     */
    private void setupPager(List data) {
        this.entities.clear();
        this.entities.addAll(data);
        pagerAdapter = new PreviewAdapter(this, this.entities);
        this.pager.setAdapter(pagerAdapter);
        this.pager.setCurrentItem(currentIndex, false);
        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfoView();
            }
        });
        toggleBars();
        updateInfoView();
    }

    /**
     * Hides both bars and the system bars when the top bar is visible or there is no bucket data,
     * so the bars can never appear for an item built straight from the URI.
     */
    public void toggleBars() {
        if (this.topBar.getVisibility() == View.VISIBLE || !hasImageData()) {
            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            hideSystemBars();
        } else {
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);
            showSystemBars();
        }
    }

    /**
     * Ignores rapid repeat taps, refuses every action with a toast when there is no bucket data,
     * then dispatches on the view id; every action works on the item under the pager.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!hasImageData()) {
            ToastUtils.show(this, StringRes.noImageMessage);
            return;
        }
        if (view.getId() == ResourceIds.previewBack) {
            finish();
        } else if (view.getId() == ResourceIds.previewRotate) {
            // Rotates the current item by 90 degrees.
            AlbumManager.rotate(currentEntity(), 90);
        } else if (view.getId() == ResourceIds.previewDetail) {
            DetailActivity.open(this, currentEntity());
        } else if (view.getId() == ResourceIds.previewEdit) {
            AlbumManager.editImage(this, currentEntity());
        } else if (view.getId() == ResourceIds.previewWallpaper) {
            AlbumManager.setWallpaper(this, currentEntity());
        } else if (view.getId() == ResourceIds.previewDelete) {
            AlbumManager.deleteImage(this, currentEntity());
        } else if (view.getId() == ResourceIds.previewAddToAlbum) {
            List<ImageEntity> toAdd = new ArrayList<>(1);
            toAdd.add(currentEntity());
            AlbumManager.addToAlbum(this, toAdd, null);
        } else if (view.getId() == ResourceIds.previewMore) {
            // The popup takes this activity as its listener, so its items come from getMenuItems
            // and its clicks go to onMenuClick.
            new PopupMenuView(this, this).show(view);
        }
    }

    /**
     * Runs the chosen popup action on the item under the pager, wrapping it in a one-element list
     * where a list is expected.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        ImageEntity info = currentEntity();
        if (item.getId() == StringRes.share) {
            List<ImageEntity> paths = new ArrayList<>();
            paths.add(info);
            AlbumManager.shareImages(this, paths);
        } else if (item.getId() == StringRes.rename) {
            AlbumManager.renameImage(this, info, null);
        } else if (item.getId() == StringRes.set_as) {
            AlbumManager.setAs(this, currentEntity());
        } else if (item.getId() == StringRes.details) {
            DetailActivity.open(this, currentEntity());
        }
    }

    /**
     * Share, rename and set-as appear only for non-private images, and details always appears; a
     * private image therefore gets a one-item menu.
     */
    @Override
    public List getMenuItems() {
        ImageEntity imageEntity = currentEntity();
        List<MenuItem2> menuItems = new ArrayList<>();
        MenuItem2 menuShare = MenuItem2.create(StringRes.share);
        MenuItem2 menuRename = MenuItem2.create(StringRes.rename);
        MenuItem2 menuSetAs = MenuItem2.create(StringRes.set_as);
        if (imageEntity.isImage() && !imageEntity.isPrivate()) {
            menuItems.add(menuShare);
            menuItems.add(menuRename);
            menuItems.add(menuSetAs);
        }
        menuItems.add(MenuItem2.create(StringRes.details));
        return menuItems;
    }

    /**
     * Clamps the pager position into the list range: with 3 entries and a pager position of 5, the
     * index becomes 2. On an empty list the index becomes -1, both range checks fail, and
     * entities.get(0) throws.
     */
    private ImageEntity currentEntity() {
        currentIndex = pager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        if (currentIndex >= 0 && currentIndex < entities.size()) {
            return (ImageEntity) entities.get(currentIndex);
        }
        return (ImageEntity) entities.get(0);
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        // 3: the current item was rotated
        if (event.type == 3) {
            // The "ROTATE" payload lets the adapter rebind only the rotated page.
            pagerAdapter.notifyItemChanged(currentIndex, "ROTATE");
        }

        // 8 and 10: the current item was removed
        if (event.type == 8 || event.type == 10) {
            // Removes at currentIndex, which the page callback or currentEntity last synced. When
            // the list becomes empty the activity ends; otherwise the pager is re-pointed and the
            // whole adapter refreshed.
            entities.remove(currentIndex);
            if (entities.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) {
                pager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfoView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        // Any exception thrown while dispatching a touch event is printed and the event is
        // reported as not handled, instead of propagating.
        try {
            return super.dispatchTouchEvent(motionevent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Shows a swipeable full-screen pager of images and videos taken from TempDataStore, with top and
 * bottom control bars, a slideshow, an optional selection mode and a private-album mode. initViews
 * wires the views and click handlers, then calls initData, which loads the list, places the pager
 * and picks the mode. currentEntity keeps currentPosition in step with the pager, and most actions
 * use it. Event-bus subscribers edit previewList in place when items are deleted, inserted, moved
 * or changed, refresh the adapter, and end the screen once the list is empty. When auto slideshow
 * is on, a main-thread handler hides the bars and starts the slideshow after touches stop.
 */
package com.prisario.gallery.activity;

import app.dialog.RenameAlbumDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import helper.SelectionManager;

import utils.PathUtils;
import util.KeyboardUtil;
import util.ToastUtils;
import display.SystemBarUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import event.EventBus;
import event.CoverChangedEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.LockPrivateEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;
import event.CancelLockEvent;
import event.ExitAlbumEvent;
import event.AlbumChangeEvent;

import manager.GroupManager;
import subtitle.SubtitleDownloadEvent;
import playback.VideoSubtitleChangeEvent;
import player.VideoPlayerManager;
import record.ImageRecorder;
import sound.SoundEffectManager;

import java.util.ArrayList;
import java.util.List;

import menu.PopupMenuHelper;
import menu.MenuItem2;
import menu.PopupMenuView;

import helper.AppConfig;
import common.ImageTypeUtils;
import util.AppConfig2;
import helper.ClickGuard;
import common.AlbumManager;
import helper.FormatUtils;
import helper.TempDataStore;

import bus.Subscribe;

import slide.ThemeNames;

import permission.PermissionUtils;

import adapter.PreviewAdapter;

import helper.EntityCheckUtils;

import base.BaseDialog;

import resources.ResourceIds;
import resources.StringRes;
import resources.LayoutRes;

/**
 * Also acts as the popup menu's listener: getMenuItems builds the entries for the current item and
 * onMenuClick runs them.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements PopupMenuHelper.MenuClickListener {
    /**
     * Bound to the main looper so hideRunnable touches views on the UI thread; scheduleHide posts
     * to it and several callbacks remove the pending runnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleText;
    private TextView dateText;
    private TextView sizeText;
    private ViewPager2 viewPager;
    private ThemeNames slideLayout;
    private PreviewAdapter adapter;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private View rotateView;
    private View favoriteView;
    private View detailView;
    private View selectView;
    private SelectionManager selectionManager;
    /**
     * The same list object is handed to PreviewAdapter in initData, and each event handler edits
     * it and then calls notifyDataSetChanged; raw type, elements are cast to ImageEntity.
     */
    private ArrayList previewList = new ArrayList();
    /**
     * Index of the shown page; currentEntity and onPageSelected rewrite it from the pager, and the
     * event handlers shift it when items are added or removed before it.
     */
    private int currentPosition;
    private boolean autoPlayVideo;
    /**
     * Overwritten by keepScreenOn with the system screen-off timeout; scheduleHide caps its delay
     * at this value.
     */
    private int originalTimeout = 15;
    /**
     * Set once the runnable or exitSlide has run, so a later run of hideRunnable does nothing.
     */
    private boolean slideHidden;
    private boolean isSlide;
    private GroupEntity group;
    private boolean updateVideo;
    /**
     * Set in initData when the first list item is private; it switches delete, detail and lock
     * handling to the private variants.
     */
    private boolean isPrivacy;

    /**
     * Posted by scheduleHide after touches stop; hides the bars and starts the slideshow only the
     * first time, guarded by slideHidden.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!slideHidden) {
                hideControls();
                slideHidden = true;
            }
        }
    };

    /**
     * Refreshes the bars for the current item; does nothing on an empty list. Rotate shows only
     * outside selection mode for non-GIF images; video edit hides for images and private items,
     * image edit hides for non-images and GIFs.
     */
    private void updateInfo() {
        if (previewList.size() != 0) {
            ImageEntity entity = currentEntity();
            rotateView.setVisibility(selectionManager == null && entity.isImage() && !entity.isGif() ? View.VISIBLE : View.GONE);
            favoriteView.setSelected(!entity.isFavorite());
            // A date taken of zero blanks both labels; otherwise both come from the same
            // timestamp, one formatted as a date and one as a time.
            if (entity.getDateTaken() != 0) {
                dateText.setText(FormatUtils.formatDate(entity.getDateTaken()));
                sizeText.setText(FormatUtils.formatTime(entity.getDateTaken()));
            } else {
                dateText.setText("");
                sizeText.setText("");
            }
            // In selection mode the select toggle mirrors whether the selection manager already
            // holds this item.
            if (selectionManager != null) {
                selectView.setSelected(selectionManager.isSelected(entity));
            }
            bottomLayout.findViewById(ResourceIds.editVideo)
                    .setVisibility(entity.isImage() || entity.isPrivate() ? View.GONE : View.VISIBLE);
            bottomLayout.findViewById(ResourceIds.editImage)
                    .setVisibility(!entity.isImage() || entity.isGif() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityPhotoPreview;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Sets translucent system bars with light status bar off, since the preview draws behind
        // them.
        super.initViews(view, savedInstanceState);
        SystemBarUtils.setTranslucent(this, true);
        SystemBarUtils.setLightStatusBar(this, false);
        // Every button in both bars is routed to onStartClick, which dispatches on the view id.
        findViewById(ResourceIds.back).setOnClickListener(this::onStartClick);
        rotateView = findViewById(ResourceIds.rotate);
        rotateView.setOnClickListener(this::onStartClick);
        favoriteView = findViewById(ResourceIds.favorite);
        favoriteView.setOnClickListener(this::onStartClick);
        detailView = findViewById(ResourceIds.detail);
        detailView.setOnClickListener(this::onStartClick);
        selectView = findViewById(ResourceIds.select);
        selectView.setOnClickListener(this::onStartClick);
        dateText = findViewById(ResourceIds.date);
        sizeText = findViewById(ResourceIds.time);
        titleText = findViewById(ResourceIds.title);
        SlideTouchLayout slideTouchLayout = findViewById(ResourceIds.slideTouchLayout);
        // The slideshow layout gets scrollTo as its callback, so the pager jumps to whatever item
        // the slideshow ends on.
        slideLayout = new ThemeNames(this, slideTouchLayout, PhotoPreviewActivity.this::scrollTo);
        viewPager = findViewById(ResourceIds.viewPager);
        SlideUpLayout slideUpLayout = findViewById(ResourceIds.slideUpLayout);
        // Dragging the preview away finishes the activity; the detail gesture opens the privacy or
        // normal detail screen, the same choice the detail button makes.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onDismiss() {
                PhotoPreviewActivity.this.finish();
            }

            @Override
            public void onDetail() {
                if (isPrivacy)
                    DetailPrivacyActivity.open(PhotoPreviewActivity.this, currentEntity());
                else
                    DetailActivity.open(PhotoPreviewActivity.this, currentEntity());
            }
        });
        slideUpLayout.setDragViews(findViewById(ResourceIds.previewBackground), viewPager);
        topLayout = findViewById(ResourceIds.topBar);
        bottomLayout = findViewById(ResourceIds.bottomBar);
        // Linked views move with the drag, so both bars follow the dragged image.
        slideUpLayout.addLinkedView(topLayout);
        slideUpLayout.addLinkedView(bottomLayout);
        bottomLayout.findViewById(ResourceIds.share).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.delete).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.deletePrivate).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.editImage).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.editVideo).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.copy).setOnClickListener(this::onStartClick);
        bottomLayout.findViewById(ResourceIds.more).setOnClickListener(this::onStartClick);
        // Runs last because it needs every view above to be bound.
        initData();
    }

    private void initData() {
        // The list and selector arrive through TempDataStore, not the Intent. A missing or empty
        // list ends the activity at once.
        previewList = (ArrayList) TempDataStore.get("preview_data", false);
        if (previewList != null && !previewList.isEmpty()) {
            // Selection manager, group and flags are read only when the list is present; on the
            // empty path they keep their defaults.
            autoPlayVideo = AppConfig.getInstance().isAutoPlayVideo();
            selectionManager = (SelectionManager) TempDataStore.get("picture_selector", false);
            group = getIntent().getParcelableExtra("group_entity");
            isSlide = getIntent().getBooleanExtra("is_slide", false);
            updateVideo = getIntent().getBooleanExtra("updata_video", false);
            ImageEntity entity = getIntent().getParcelableExtra("preview_position");
            // Without a preview_position extra the pager stays at index 0; with one, the page is
            // found with indexOf, so ImageEntity equality decides the match.
            if (entity != null) {
                currentPosition = previewList.indexOf(entity);
            }

            // Must run before any slideshow starts because it records the system timeout that
            // scheduleHide uses.
            keepScreenOn();
            adapter = new PreviewAdapter(this, previewList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition, false);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // The old index is captured before currentPosition is overwritten, and the
                    // reset is posted so the previous page is cleared after the page change
                    // finishes.
                    int oldPosition = currentPosition;
                    viewPager.post(() -> resetItem(oldPosition));
                    currentPosition = position;
                    updateInfo();
                    playVideoIfNeeded();
                }

                private void resetItem(int position) {
                    adapter.resetPage(position);
                }
            });

            // Private mode is decided from the first item only: the normal delete and favorite
            // buttons are swapped for the private delete.
            if (previewList != null && previewList.size() > 0 && ((ImageEntity) previewList.get(0)).isPrivate()) {
                findViewById(ResourceIds.delete).setVisibility(View.GONE);
                findViewById(ResourceIds.deletePrivate).setVisibility(View.VISIBLE);
                favoriteView.setVisibility(View.GONE);
                isPrivacy = true;
            }

            // A slideshow launch hides the bars and starts playing at once; otherwise the bars
            // show, and selection mode swaps rotate, favorite and detail for the select toggle and
            // skips video autoplay.
            if (isSlide) {
                hideControls();
            } else {
                SelectionManager selectionManager = this.selectionManager;
                showControls();
                if (selectionManager != null) {
                    rotateView.setVisibility(View.GONE);
                    favoriteView.setVisibility(View.GONE);
                    detailView.setVisibility(View.GONE);
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    playVideoIfNeeded();
                }
            }
            // Runs after the mode is set so button visibility matches the chosen mode.
            updateInfo();
        } else {
            AndroidUtil.end(this);
        }
    }

    /**
     * 判断数据是否属于当前相册，无相册时返回true
     */
    private boolean isSameBucket(List list) {
        // Only the first element of the list is checked; with a group set, an empty list counts as
        // a different album.
        if (group == null) {
            return true;
        }
        if (list.size() > 0) {
            ImageEntity imageEntity = (ImageEntity) list.get(0);
            // The group's bucket id is worked out from its path and compared with the item's
            // stored bucket id.
            return ImageTypeUtils.getBucketId(group.getPath()) == imageEntity.getBucketId();
        }
        return false;
    }

    /**
     * Called by the slideshow; indexOf relies on ImageEntity equality to find the item, then the
     * bars are shown again.
     */
    private void scrollTo(ImageEntity entity) {
        currentPosition = previewList.indexOf(entity);
        viewPager.setCurrentItem(currentPosition, false);
        showControls();
    }

    /**
     * Never returns null: an empty list yields a new blank ImageEntity. It also syncs
     * currentPosition to the pager and clamps it to [0, size-1]; for example, a pager index of 5
     * on a 3-item list gives index 2.
     */
    private ImageEntity currentEntity() {
        if (previewList == null || previewList.isEmpty()) {
            return new ImageEntity();
        }
        currentPosition = viewPager.getCurrentItem();
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition >= previewList.size()) {
            currentPosition = previewList.size() - 1;
        }
        return (ImageEntity) previewList.get(currentPosition);
    }

    /**
     * Opens the video player only for a video page, outside slideshow, with autoplay on and a
     * player state other than 2; the whole list is passed so the player can move between items.
     * Any exception is printed and ignored.
     */
    private void playVideoIfNeeded() {
        try {
            ImageEntity entity = (ImageEntity) previewList.get(currentPosition);
            if (!isSlide && !slideLayout.isPlaying() && autoPlayVideo && !entity.isImage()
                    && VideoPlayerManager.getInstance().getPlayState().getState() != 2) {
                VideoPlayerManager.getInstance().play(adapter.getItems(), entity, 0);
                VideoPlayActivity.open(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entity is captured once, so the dialog renames the item that was shown when it opened
     * even if the pager moves.
     */
    private void showRenameDialog() {
        ImageEntity entity = currentEntity();
        BaseDialog dialog = new RenameAlbumDialog(PhotoPreviewActivity.this, 1,
                new RenameAlbumDialog.RenameAlbumListener() {
                    @Override
                    public void fillInput(EditText editText) {
                        editText.setText(PathUtils.getBaseName(entity.getPath()));
                        editText.setHint(entity.isImage() ? StringRes.imageName : StringRes.videoName);
                        editText.setSelectAllOnFocus(true);
                        KeyboardUtil.showKeyboard(editText, PhotoPreviewActivity.this);
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String newName) {
                        // A name that is blank after trimming shows a toast and leaves the dialog
                        // open.
                        if (TextUtils.isEmpty(newName.trim())) {
                            ToastUtils.show(PhotoPreviewActivity.this,
                                    getString(StringRes.nameEmpty));
                            return;
                        }
                        // The dialog closes only when renameImage returns true; its callback
                        // refreshes the bars and ignores the flag it receives.
                        if (AlbumManager.renameImage(PhotoPreviewActivity.this, entity, newName, isSame -> refreshInfo(isSame))) {
                            dialog.dismiss();
                        }
                    }

                    private void refreshInfo(boolean update) {
                        updateInfo();
                    }
                });
        // A show failure is printed instead of crashing the activity.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void keepScreenOn() {
        // Applies only when auto slideshow is configured or this is a slideshow launch; if the
        // timeout setting is missing, originalTimeout keeps its default.
        if (AppConfig.getInstance().isAutoSlideShow() || isSlide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                originalTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bottom bar stays hidden in selection mode; the top bar and system bars always come back.
     */
    private void showControls() {
        if (selectionManager == null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        topLayout.setVisibility(View.VISIBLE);
        showSystemBars();
    }

    /**
     * Keeps the screen on while the slideshow runs, starts it from the current item, hides both
     * bars and cancels any pending auto-hide so it cannot start a second time.
     */
    private void hideControls() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideLayout.setData(previewList, currentEntity());
        slideLayout.start();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch restarts the idle timer before the event is dispatched.
        scheduleHide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only with auto slideshow on and outside selection mode. The delay is the smaller of the
     * slide duration in milliseconds and originalTimeout; for example, a duration of 3 gives 3000,
     * and with a timeout of 30000 the delay is 3000.
     */
    private void scheduleHide() {
        if (AppConfig.getInstance().isAutoSlideShow() && selectionManager == null) {
            handler.removeCallbacks(hideRunnable);
            long time =
                    AppConfig2.slideDuration * 1000 > originalTimeout ? originalTimeout
                            : AppConfig2.slideDuration * 1000L;
            handler.postDelayed(hideRunnable, time);
        }
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    protected boolean applyStatusBarTheme() {
        return false;
    }

    @Override
    public void finish() {
        // The shown item is recorded before the activity closes, so every exit path through finish
        // passes here.
        ImageRecorder.record(currentEntity());
        super.finish();
    }

    /**
     * Builds entries in a fixed order from the current item. A non-private still image gets copy,
     * move, print, slideshow, rename, crop, set as and more info, eight entries; a non-private
     * video gets five: copy, move, slideshow, rename and more info.
     */
    @Override
    public List getMenuItems() {
        ImageEntity entity = currentEntity();
        List list = new ArrayList();
        if (!entity.isPrivate()) {
            list.add(MenuItem2.create(StringRes.copy_to_album));
            list.add(MenuItem2.create(StringRes.move_to_album));
        }

        MenuItem2 item1 = MenuItem2.create(StringRes.print);
        if (entity.isImage() && !entity.isGif()) {
            list.add(item1);
        }
        list.add(MenuItem2.create(StringRes.slideshow));

        if (!entity.isPrivate()) {
            list.add(MenuItem2.create(StringRes.rename));
        }
        MenuItem2 item3 = MenuItem2.create(StringRes.crop);
        MenuItem2 item4 = MenuItem2.create(StringRes.set_as);
        if (entity.isImage() && !entity.isGif()) {
            list.add(item3);
            list.add(item4);
        }
        MenuItem2 item5 = MenuItem2.create(StringRes.moreInfo);

        list.add(item5);

        // Private items end the list with move out when they have no original path, or with move
        // to album and restore when they do.
        if (entity.isPrivate()) {
            if (TextUtils.isEmpty(entity.getOriginalPath())) {
                list.add(MenuItem2.create(StringRes.moveOut));
            } else {
                list.add(MenuItem2.create(StringRes.move_to_album));
                list.add(MenuItem2.create(StringRes.restore));
            }
        }
        return list;
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        ImageEntity entity = currentEntity();
        if (item.getTitleRes() == StringRes.copy_to_album) {
            List list = new ArrayList(1);
            list.add(entity);
            MoveToAlbumActivity.open(this, list, true);
        } else if (item.getTitleRes() == StringRes.move_to_album) {
            List list = new ArrayList(1);
            list.add(entity);
            // Private items go to the privacy move screen; others go to the normal move screen
            // with copy turned off.
            if (entity.isPrivate()) {
                MoveToPrivacyAlbumActivity.open(this, list);
            } else {
                MoveToAlbumActivity.open(this, list, false);
            }
        } else if (item.getTitleRes() == StringRes.print) {
            ArrayList list = new ArrayList();
            list.add(entity);
            AlbumManager.print(this, list);
        } else if (item.getTitleRes() == StringRes.slideshow) {
            // Starting the slideshow from the menu uses the same path as the auto-hide timer.
            hideControls();
        } else if (item.getTitleRes() == StringRes.rename) {
            showRenameDialog();
        } else if (item.getTitleRes() == StringRes.crop) {
            AlbumManager.crop(this, entity);
        } else if (item.getTitleRes() == StringRes.set_as) {
            AlbumManager.setAs(this, entity);
        } else if (item.getTitleRes() == StringRes.moreInfo) {
            DetailActivity.open(this, entity);
        } else if (item.getTitleRes() == StringRes.restore) {
            List list = new ArrayList(1);
            list.add(entity);
            // On success this posts AlbumChangeEvent, which onPrivacyChange in this class also
            // receives, so the restored page is removed from the pager.
            if (GroupManager.getInstance().restore(list, "")) {
                ToastUtils.show(this, getString(StringRes.movedItems, 1));
                EventBus.getInstance().post(new AlbumChangeEvent());
            }
        } else if (item.getTitleRes() == StringRes.moveOut) {
            List list = new ArrayList(1);
            list.add(entity);
            MoveToPrivacyAlbumActivity.open(this, list);
        }
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        int type = event.type;
        if (type == 3) {
            adapter.notifyDataSetChanged();
        }
        if (type == 8 || type == 10 || type == 7 || type == 6
                || (type == 4 && group != null)
                || (type == 1 && group != null && group.getId() == GroupEntity.FAVORITE_ID)) {
            if (!(type == 4 &&
                    (group.getId() == GroupEntity.FAVORITE_ID || group.getId() == GroupEntity.ALL_PHOTO_ID || group.getId() == GroupEntity.LOCATION_ID
                            || group.getId() == GroupEntity.VIDEO_ID))) {
                // An empty list or an out-of-range index returns before anything is removed.
                if (previewList.size() <= 0) {
                    return;
                }
                if (currentPosition < 0 || currentPosition >= previewList.size()) {
                    return;
                }
                previewList.remove(currentPosition);
            }
            // When the last item is removed the screen closes; an ExitAlbumEvent is posted first
            // unless the group is a special one.
            if (previewList.size() == 0) {
                if (group == null || !EntityCheckUtils.isSpecialGroup(group)) {
                    EventBus.getInstance().post(new ExitAlbumEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity entity = event.getEntity();
        // Type 5 outside any group inserts the event's item at the current index, clamped to [0,
        // size], and advances the index so the item already on screen stays shown; for example, at
        // index 2 the old item moves to 3 and currentPosition becomes 3.
        if (type == 5 && group == null && entity != null) {
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            if (currentPosition > previewList.size()) {
                currentPosition = previewList.size();
            }
            previewList.add(currentPosition, entity);
            currentPosition++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (isPrivacy) {
            lockPrivate();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (isPrivacy) {
            finish();
        }
    }

    @Subscribe
    public void onPrivacyChange(AlbumChangeEvent event) {
        if (!previewList.isEmpty()) {
            previewList.remove(viewPager.getCurrentItem());
        }
        if (previewList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition, false);
        }
        adapter.notifyDataSetChanged();
        updateInfo();
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        ImageEntity entity = VideoPlayerManager.getInstance().getCurrentEntity();
        int index = previewList.indexOf(entity);
        if (index > -1) {
            if (((ImageEntity) previewList.get(index)).getPath().equalsIgnoreCase(entity.getPath())) {
                ((ImageEntity) previewList.get(index)).setSubtitle(entity.getSubtitle());
            }
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ImageEntity entity = VideoPlayerManager.getInstance().getCurrentEntity();
        int index = previewList.indexOf(entity);
        if (index > -1) {
            if (((ImageEntity) previewList.get(index)).getPath().equalsIgnoreCase(entity.getPath())) {
                ((ImageEntity) previewList.get(index)).setSubtitle(entity.getSubtitle());
            }
        }
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        AlbumManager.rotate(currentEntity(), event.degree);
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List list = event.getList();
        if (previewList != null) {
            ImageEntity entity = (ImageEntity) previewList.get(currentPosition);
            previewList.removeAll(list);
            if (previewList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }

            int newPosition = previewList.indexOf(entity);
            if (newPosition >= 0) {
                currentPosition = newPosition;
            }

            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        boolean isSameBucket = group == null || event.getList().isEmpty() ? false :
                ((ImageEntity) event.getList().get(0)).getBucketId() == group.getBucketId();
        if (isSameBucket(event.getList()) && !isPrivacy || updateVideo || isSameBucket) {
            if (previewList != null) {
                // The shown item is noted before the new items are prepended at index 0, then
                // found again so the same page stays selected.
                ImageEntity entity = (ImageEntity) previewList.get(currentPosition);
                previewList.addAll(0, event.getList());

                int newPosition = previewList.indexOf(entity);
                if (newPosition >= 0) {
                    currentPosition = newPosition;
                }

                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (!event.getList().isEmpty()) {
            if (previewList != null) {
                previewList.addAll(0, event.getList());
                currentPosition += event.getList().size();

                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (slideLayout != null && !slideLayout.isPlaying()) {
                scheduleHide();
            }
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A size change during the slideshow makes the slideshow lay itself out again.
        if (slideLayout != null && slideLayout.isPlaying()) {
            slideLayout.refreshLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2006 and 2007 match the all-files access requests in onStartClick, so the video or
        // image edit is tried again after the permission screen returns.
        if (requestCode == 2006) {
            AlbumManager.editVideo(this, (ImageEntity) previewList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            AlbumManager.editImage(this, currentEntity());
        }
    }

    @Override
    public void onBackPressed() {
        if (slideLayout != null && slideLayout.isPlaying()) {
            exitSlide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Clears the keep-screen-on flag set by hideControls and marks the bars as hidden so a pending
     * hideRunnable does nothing.
     */
    public void exitSlide() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideLayout.stop();
        slideHidden = true;
    }

    public void onStartClick(View v) {
        // Rapid repeat clicks are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // With no items left, any button shows a not-found toast and closes the screen.
        if (previewList.isEmpty()) {
            ToastUtils.show(this, StringRes.fileNotExist);
            finish();
            return;
        }
        ImageEntity entity = currentEntity();
        if (entity == null) {
            ToastUtils.show(this, StringRes.fileNotExist);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.back) {
            finish();
        } else if (id == ResourceIds.rotate) {
            AlbumManager.rotate(entity, 90);
        } else if (id == ResourceIds.favorite) {
            SoundEffectManager.getInstance().play(v);
            ImageEntity imageEntity = currentEntity();
            List list = new ArrayList(1);
            list.add(imageEntity);
            // The button is set to the current favorite state, then the item is saved with the
            // opposite state.
            favoriteView.setSelected(imageEntity.isFavorite());
            AlbumManager.setFavorite(this, list, !imageEntity.isFavorite());
        } else if (id == ResourceIds.detail) {
            if (isPrivacy)
                DetailPrivacyActivity.open(this, currentEntity());
            else
                DetailActivity.open(this, currentEntity());
        } else if (id == ResourceIds.select) {
            // Toggles the select button and, in selection mode, records the new state for the
            // shown item.
            boolean select = !selectView.isSelected();
            if (selectionManager != null) {
                selectionManager.setSelected(currentEntity(), select);
            }
            selectView.setSelected(select);
        } else if (id == ResourceIds.share) {
            ShareActivity.open(this, previewList, null, entity);
        } else if (id == ResourceIds.delete) {
            List list = new ArrayList(1);
            list.add(entity);
            // When the shown item is the last one, setShowDeleteTip(false) is called before
            // deleting.
            if (previewList.size() == 1) {
                setShowDeleteTip(false);
            }
            deleteImages(list);
        } else if (id == ResourceIds.deletePrivate) {
            List list = new ArrayList(1);
            list.add(entity);
            AlbumManager.deletePrivate(this, list, null);
        } else if (id == ResourceIds.editVideo) {
            // Without all-files access, the permission request carries 2006 and returns;
            // onActivityResult then runs the edit.
            if (!PermissionUtils.hasAllFilesAccess()) {
                PermissionUtils.requestAllFilesAccess(this, 2006);
                return;
            }
            AlbumManager.editVideo(this, entity);
        } else if (id == ResourceIds.editImage) {
            if (!PermissionUtils.hasAllFilesAccess()) {
                PermissionUtils.requestAllFilesAccess(this, 2007);
                return;
            }
            AlbumManager.editImage(this, entity);
        } else if (id == ResourceIds.copy) {
            List list = new ArrayList(1);
            list.add(entity);
            AlbumManager.copy(this, list, null);
        } else if (id == ResourceIds.more) {
            // The popup takes its entries and click handling from this activity through
            // PopupMenuHelper.MenuClickListener.
            new PopupMenuView(this, this).show(v);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes a pending hideRunnable so it cannot run after the activity is destroyed.
        handler.removeCallbacks(hideRunnable);
        super.onDestroy();
    }
}

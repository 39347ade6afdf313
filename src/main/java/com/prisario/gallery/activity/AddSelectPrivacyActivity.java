/*
 * Lets the user pick images for a private album named in the launching intent. initViews sets up
 * an ImageAdapter grid that enters selection mode straight away, then runs this activity on
 * TaskExecutor; run() fetches images with GroupManager.queryImages(true) and hands them to
 * updateList on the UI thread. The adapter's SelectionManager reports count changes that drive the
 * title and buttons. Confirming adds the selection to the album through GroupManager, opens the
 * private album, posts AlbumChangeEvent and finishes. Two EventBus subscriptions either finish the
 * screen or lock it.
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

import helper.SelectionManager;

import ba.ColorUtil;
import util.ToastUtils;

import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.ImageDecoration;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;

import event.AlbumChangeEvent;
import event.EventBus;
import event.CancelLockEvent;
import event.LockPrivateEvent;

import manager.GroupManager;

import theme.Theme;

import java.util.List;

import util.AppConfig2;

import executor.TaskExecutor;

import bus.Subscribe;

import adapter.ImageAdapter;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements SelectionManager.Listener, Runnable {
    private String albumName;
    /**
     * Read from "key_new" and false when the extra is absent; start() in this class does not set
     * it, so launches through start() leave it false.
     */
    private boolean createNew;

    private View emptyView;
    private TextView titleView;
    private SlidingSelectLayout selectLayout;
    private ImageView confirmButton, selectAllButton;
    private GalleryRecyclerView pictureRecyclerView;
    private ImageAdapter pictureAdapter;
    private GridLayoutManager pictureLayoutManager;

    @Override
    protected int getLayoutRes() {
        return com.prisario.gallery.R.layout.activity_add_select_privacy;
    }

    /**
     * Always true, so the adapter starts its selection mode as soon as initViews creates it.
     */
    protected boolean isSelectMode() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        View titleView = getLayoutInflater().inflate(com.prisario.gallery.R.layout.fragment_title_group_add, null);
        selectAllButton = titleView.findViewById(com.prisario.gallery.R.id.title_image_select_all);
        selectAllButton.setOnClickListener(this);
        confirmButton = titleView.findViewById(com.prisario.gallery.R.id.title_image_confirm);
        confirmButton.setOnClickListener(this);
        this.titleView = titleView.findViewById(com.prisario.gallery.R.id.title_text_title);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(titleView, params);

        this.selectLayout = findViewById(com.prisario.gallery.R.id.root_image_select);
        this.pictureRecyclerView = findViewById(com.prisario.gallery.R.id.list_image_add);
        this.emptyView = findViewById(R.id.empty_view);

        initViews();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        t5.AppTheme applyTheme = (t5.AppTheme) theme;
        ImageViewCompat.setImageTintList(selectAllButton, ColorUtil.createSelectedTint(applyTheme.getIconColor(), applyTheme.getAccentColor()));
    }

    private void initViews() {
        albumName = getIntent().getStringExtra("key_album");
        createNew = getIntent().getBooleanExtra("key_new", false);
        pictureLayoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        pictureRecyclerView.setLayoutManager(pictureLayoutManager);
        pictureRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // The null check limits adapter creation, attaching and listener registration to the first
        // call.
        if (pictureAdapter == null) {
            pictureAdapter = new ImageAdapter(this, null);
            pictureAdapter.attach(selectLayout, pictureRecyclerView);
            pictureRecyclerView.setAdapter(pictureAdapter);
            // This activity listens to the adapter's own SelectionManager, so count changes reach
            // onSelectionCountChanged.
            pictureAdapter.getSelectionManager().setListener(this);
            if (isSelectMode()) {
                pictureAdapter.startSelection();
            }
        }
        pictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the full width and each image takes one column.
                return pictureAdapter.isHeader(position) ? pictureLayoutManager.getSpanCount() : 1;
            }
        });
        pictureRecyclerView.addItemDecoration(new ImageDecoration(this, pictureAdapter));
        // Starts run() on the executor thread.
        TaskExecutor.getInstance().execute(this);
    }

    private void onListLoaded(List list) {
        updateList(list);
    }


    private void updateList(List list) {
        // The empty view is registered before the items are set, so an empty result shows it.
        pictureRecyclerView.setEmptyView(emptyView);
        pictureAdapter.setItems(list);
        pictureAdapter.refreshAll();
    }

    /**
     * Puts only the album name in the intent.
     */
    public static void start(BaseActivity activity, String albumName) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    @Override
    public void onSelectionCountChanged(int selectNum) {
        TextView textView = titleView;
        if (selectNum == 0) {
            textView.setText(getString(com.prisario.gallery.R.string.select_title, this.albumName));
            selectAllButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            textView.setText(getString(R.string.select_num, selectNum));
            selectAllButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // The button is selected only when the count equals the adapter's selectable count; with
        // 10 selectable, 10 selected turns it on and 9 leaves it off.
        selectAllButton.setSelected(selectNum == pictureAdapter.getSelectableCount());
    }

    @Override
    public void onPreviewImageChanged(ImageEntity entity) {
        if (!(pictureAdapter == null || pictureRecyclerView == null)) {
            // getPosition gives a negative value when the image is not in the list, and in that
            // case the grid does not scroll.
            previewPosition = pictureAdapter.getPosition(entity);
            if (previewPosition >= 0) {
                pictureRecyclerView.scrollToPosition(previewPosition);
            }
        }
    }

    /**
     * Posted on EventBus. Cancelling the lock closes this screen.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Handled by the inherited lockPrivate.
        lockPrivate();
    }

    @Override
    public void onEditModeChanged(boolean all) {
        titleView.setText(getString(com.prisario.gallery.R.string.select_title, this.albumName));
        selectAllButton.setSelected(false);
    }

    @Override
    public void onItemsChanged() {
        pictureAdapter.refreshAll();
    }

    /**
     * Takes the adapter out of selection mode; onDestroy calls this before the superclass
     * teardown.
     */
    public void onRelease() {
        pictureAdapter.exitSelection();
    }


    @Override
    public void onBackPressed() {
        // An open preview gets the first chance to handle back; the empty branch means the preview
        // has used the press.
        if (this.previewLayout != null && this.previewLayout.handleBackPressed()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        onRelease();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.prisario.gallery.R.id.title_image_select_all:
                // Passes the opposite of the button's current selected state, so each tap toggles
                // the whole selection.
                pictureAdapter.selectAll(!view.isSelected());
                return;
            case com.prisario.gallery.R.id.title_image_confirm:
                if (pictureAdapter.getSelectionManager().getSelected().isEmpty()) {
                    ToastUtils.show(this, getString(R.string.select_empty));
                    return;
                } else if (GroupManager.getInstance().addImages(pictureAdapter.getSelectionManager().getSelected(), this.albumName) > 0) {
                    ToastUtils.show(this, getString(pictureAdapter.getSelectionManager().getSelected().size() > 1 ? R.string.add_image_num_success : R.string.add_image_success, pictureAdapter.getSelectionManager().getSelected().size()));
                    // The album is created only after images were added, and only when createNew
                    // is set.
                    if (createNew) {
                        GroupManager.getInstance().createAlbum(this.albumName);
                    }
                    // The entity passed to AlbumPrivacyActivity carries only the bucket name.
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(this.albumName);
                    AlbumPrivacyActivity.startPrivacyAlbum(this, entity);
                    EventBus.getInstance().post(new AlbumChangeEvent());
                    finish();
                    return;
                } else {
                    // Shown when addImages reports zero or fewer added.
                    ToastUtils.show(this, R.string.cannot_lock);
                    return;
                }
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void run() {
        // The query runs on the executor thread, and the list goes back to the UI thread for
        // onListLoaded.
        List temp = GroupManager.getInstance().queryImages(true);
        runOnUiThread(() -> onListLoaded(temp));
    }
}

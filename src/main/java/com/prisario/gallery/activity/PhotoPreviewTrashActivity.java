/*
 * Previews a list passed through TempDataStore rather than the intent, with restore and
 * permanent-delete actions. Both static starters store the list under "preview_data" and a
 * selector (or null) under "picture_selector", and put the tapped entity in the "preview_position"
 * extra. loadPreviewData reads these back, finds the entity's index with indexOf, and builds the
 * pager. With a selector, the overlay shows a select toggle bound to it; without one, it shows a
 * more button whose menu offers restore and delete forever. Removal events drop the current item
 * and close the screen once the list is empty.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import adapter.PreviewAdapter;

import helper.SelectionManager;

import utils.PathUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import display.SystemBarUtils;

import event.CoverChangedEvent;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;
import menu.PopupMenuHelper;
import menu.PopupMenuView;

import helper.AppConfig;
import helper.FormatUtils;
import common.AlbumManager;
import helper.ClickGuard;
import helper.TempDataStore;

import bus.Subscribe;

import resources.LayoutRes;
import app.ids.ColorRes;
import resources.ResourceIds;
import resources.StringRes;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements PopupMenuHelper.MenuClickListener {
    private PreviewAdapter adapter;
    private ViewPager2 pager;
    private ViewGroup overlayLayout;
    private TextView nameText;
    private View placeholderView;
    private TextView timeText;
    private TextView sizeText;
    private TextView extraText;
    private SelectionManager chooseImageAdapter;
    /**
     * Replaced in loadPreviewData by the list read from TempDataStore, then passed to
     * PreviewAdapter and trimmed in onDataChange.
     */
    private ArrayList entities = new ArrayList();
    /**
     * Starts as entities.indexOf of the intent's entity, so it is -1 when no element matches;
     * updateInfoView skips its work while it is -1.
     */
    private int currentIndex;
    private ImageView selectImage;
    private ImageView moreImage;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityPreview;
    }

    /**
     * Shows file name, time, size and, in selector mode, whether the selector holds the current
     * item; a zero date taken clears time and size.
     */
    private void updateInfoView() {
        if (entities.size() != 0 && currentIndex > -1) {
            ImageEntity entity = currentEntity();
            nameText.setText(PathUtils.getFileName(entity.getPath()));

            if (entity.getDateTaken() != 0) {
                timeText.setText(FormatUtils.formatTime(entity.getDateTaken()));
                sizeText.setText(FormatUtils.formatSize(entity.getSize()));
            } else {
                timeText.setText("");
                sizeText.setText("");
            }
            if (chooseImageAdapter != null) {
                selectImage.setSelected(chooseImageAdapter.isSelected(entity));
            }
        }
    }

    /**
     * The name label and the placeholder take turns according to AppConfig's show-name setting.
     */
    private void updateActionVisibility() {
        if (AppConfig.getInstance().isShowName()) {
            nameText.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }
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


    /**
     * Rotate, detail and the extra top slot are hidden here, and the bottom bar is removed further
     * down, so only back plus either more or select stay in the top bar.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        SystemBarUtils.setupWindow(this);
        SystemBarUtils.setStatusBarColor(this, false, getResources().getColor(ColorRes.colorPrimary));
        SystemBarUtils.setLightStatusBar(this, true);
        setNavigationBarColor(getResources().getColor(ColorRes.colorPrimary), false);
        overlayLayout = findViewById(ResourceIds.previewTopBar);
        findViewById(ResourceIds.previewBack).setOnClickListener(this::onStartClick);

        findViewById(ResourceIds.previewRotate).setVisibility(View.GONE);
        findViewById(ResourceIds.previewTopExtra).setVisibility(View.GONE);
        findViewById(ResourceIds.previewDetail).setVisibility(View.GONE);

        moreImage = findViewById(ResourceIds.previewTopMore);
        moreImage.setOnClickListener(this::onStartClick);
        moreImage.setVisibility(View.VISIBLE);

        selectImage = findViewById(ResourceIds.previewSelect);
        selectImage.setOnClickListener(this::onStartClick);

        placeholderView = findViewById(ResourceIds.previewPlaceholder);
        nameText = findViewById(ResourceIds.previewName);
        timeText = findViewById(ResourceIds.previewTimeText);
        sizeText = findViewById(ResourceIds.previewSizeText);
        extraText = findViewById(ResourceIds.previewInfoText);
        updateActionVisibility();

        this.pager = (ViewPager2) findViewById(ResourceIds.previewPager);
        findViewById(ResourceIds.previewBottomBar).setVisibility(View.GONE);

        loadPreviewData();
    }

    /**
     * A missing list ends the activity at once; nothing below runs.
     */
    private void loadPreviewData() {
        entities = (ArrayList) TempDataStore.get("preview_data", false);
        if (entities == null) {
            AndroidUtil.end(this);
            return;
        }
        chooseImageAdapter = (SelectionManager) TempDataStore.get("picture_selector", false);
        // The extra is matched against the list with indexOf, so the match follows ImageEntity's
        // equals.
        ImageEntity selected = (ImageEntity) getIntent().getParcelableExtra("preview_position");
        currentIndex = entities.indexOf(selected);

        adapter = new PreviewAdapter(this, entities);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfoView();
            }
        });

        // Selector mode pins the overlay visible with the select toggle in place of the more
        // button; otherwise showSelectionBar shows the overlay and the system bars.
        if (chooseImageAdapter != null) {
            overlayLayout.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);
        } else {
            showSelectionBar();
        }
        updateInfoView();
    }

    /**
     * Stores a copy of the caller's list and overwrites the selector slot with null, so
     * loadPreviewData takes the menu mode. The entity at index must be Parcelable, and an
     * out-of-range index throws before the activity starts.
     */
    public static void startPreview(BaseGalleryActivity activity, List entities, int index) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        TempDataStore.put("preview_data", new ArrayList<>(entities));
        TempDataStore.put("picture_selector", null);
        intent.putExtra("preview_position", (Parcelable) entities.get(index));
        activity.startActivity(intent);
    }

    /**
     * Unlike startPreview, this stores the caller's own list object together with the selector.
     */
    public static void startPreviewWithSelector(Context context, List entities, SelectionManager selector, int index) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        TempDataStore.put("preview_data", entities);
        TempDataStore.put("picture_selector", selector);
        intent.putExtra("preview_position", (Parcelable) entities.get(index));
        context.startActivity(intent);
    }

    /**
     * Ignores rapid repeat taps. Select sends the selector the inverse of the icon's current state
     * before the icon is flipped, so the two agree; the icon flips even without a selector. More
     * opens the restore/delete popup.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (view.getId() == ResourceIds.previewBack) {
            finish();
        } else if (view.getId() == ResourceIds.previewSelect) {
            if (chooseImageAdapter != null) {
                chooseImageAdapter.setSelected(currentEntity(), !selectImage.isSelected());
            }
            selectImage.setSelected(!selectImage.isSelected());
        } else if (view.getId() == ResourceIds.previewTopMore) {
            new PopupMenuView(this, this).show(view);
        }
    }

    /**
     * Wraps the current item in a one-element list, the form restoreImages and deleteForever take.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        List toAdd = new ArrayList<>(1);
        toAdd.add(currentEntity());
        if (item.getId() == StringRes.menuRestore) {
            AlbumManager.restoreImages(this, toAdd, null);
        } else if (item.getId() == StringRes.menuDeleteForever) {
            AlbumManager.deleteForever(this, toAdd, null);
        }
    }

    /**
     * Both actions are always offered, whatever the current item is.
     */
    @Override
    public List getMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringRes.menuRestore));
        menuItems.add(MenuItem2.create(StringRes.menuDeleteForever));
        return menuItems;
    }

    /**
     * Clamps the pager position into the list range: 4 entries and a position of 6 give index 3.
     * On an empty list, entities.get(0) throws.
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
        // 8 and 10: the current item was removed
        if (event.type == 8 || event.type == 10) {
            // Removes at the pager's position rather than at currentIndex, then ends the activity
            // if nothing is left.
            entities.remove(pager.getCurrentItem());
            if (entities.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) {
                pager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            updateInfoView();
        }
    }

    /**
     * Hides the overlay only while the window has focus. Both helpers do nothing in selector mode,
     * where the overlay stays visible.
     */
    public void refreshBarVisibility() {
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideSelectionBar();
            }
        } else {
            showSelectionBar();
        }
    }

    private void showSelectionBar() {
        if (chooseImageAdapter == null) {
            overlayLayout.setVisibility(View.VISIBLE);
            showSystemBars();
        }
    }

    private void hideSelectionBar() {
        if (chooseImageAdapter == null) {
            overlayLayout.setVisibility(View.GONE);
            hideSystemBars();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        // Touch-dispatch exceptions are swallowed without logging and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(motionevent);
        } catch (Exception e) {
            return false;
        }
    }
}

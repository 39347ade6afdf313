/*
 * Shows recently added images in a grid with multi-select, a selection bottom bar and toolbar
 * actions. initViews finds the views and calls initAdapter, which creates the adapter and its
 * selection manager once and then calls loadData. loadInBackground queries DataManager with
 * AppConfig2.recentFilter, and onDataLoaded casts its argument back to a List, fills the adapter
 * and stops the refresh spinner. Selection callbacks update the count text, the select-all state
 * and the inherited allFavorite flag, which getSelectionItems reads when it builds its menu. Bus
 * events either reload the data or change the column count.
 */
package com.prisario.gallery.activity;

import app.dialog.ActionDialog;
import app.dialog.SelectionDialog;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import helper.ActivityLauncher;
import helper.EntityCheckUtils;
import helper.SelectionManager;

import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.ImageDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import data.DataManager;

import event.ColumnsChangeEvent2;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;
import menu.PopupMenuView;

import util.AppConfig2;
import helper.ClickGuard;

import bus.Subscribe;

import resources.ResourceIds;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;

import adapter.ImageAdapter;

/**
 * Registers itself as the selection manager's listener in initAdapter, so onSelectionCountChanged
 * and onEditModeChanged drive the selection header and bottom bar.
 */
public class RecentImageActivity extends BasePreviewActivity implements SelectionManager.Listener {

    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private ImageAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Builds a new layout manager on every call but creates the adapter only the first time. It
     * sets this activity as the selection listener and passes the selection manager to the base
     * class before loadData starts.
     */
    private void initAdapter() {
        initLayoutManager();
        if (adapter == null) {
            adapter = new ImageAdapter(this, null);
            adapter.attach(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
            setSelectionManager(adapter.getSelectionManager());
        }
        recyclerView.addItemDecoration(new ImageDecoration(this, adapter));
        loadData();
    }

    private static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, RecentImageActivity.class));
    }

    public static void launchChecked(BaseActivity activity) {
        // launch is private, so every start goes through ActivityLauncher.launch and only happens
        // inside its callback.
        ActivityLauncher.launch(activity, () -> launch(activity));
    }

    @Override
    protected boolean supportsSelection() {
        return true;
    }

    /**
     * Marks the select-all control as selected or not.
     */
    private void setSelectedState(boolean selected) {
        selectAllView.setSelected(selected);
    }

    /**
     * Sets the count text back to zero and clears select-all, so the next selection starts from an
     * empty header.
     */
    private void resetSelectionText() {
        selectCountView.setText(getString(StringRes.selected_count, 0));
        selectAllView.setSelected(false);
    }


    /**
     * Takes the column count from AppConfig2.imageColumns.
     */
    private void initLayoutManager() {
        layoutManager = new GridLayoutManager(this, AppConfig2.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows span the full width, images take one cell
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header width is read from getSpanCount on each call, so it follows
                // setSpanCount in onColumnsChange. With 3 columns, a header returns 3 and fills
                // its row, while each image returns 1, giving three per row.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // initAdapter runs last because it needs recyclerView and slidingSelectLayout, which are
        // found first here.
        super.initViews(view, savedInstanceState);
        toolbarLayout.setTitle(getString(StringRes.sync_cloud_image_show_recent_album));
        refreshLayout = findViewById(ResourceIds.refresh_layout);
        refreshLayout.setEnabled(true);
        slidingSelectLayout = findViewById(ResourceIds.sliding_select_layout);
        recyclerView = findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // The grid starts hidden, and onDataLoaded hands emptyView to the recycler view once items
        // arrive.
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceIds.empty_view);
        initAdapter();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.layout_sync_image_album;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks return here before the base class acts on them.
        if (ClickGuard.isFastClick())
            return;
        super.onClick(v);
    }

    @Override
    protected void applyDarkMode(boolean isDark) {
        adapter.setDarkMode(isDark);
    }

    @Override
    protected List getSelectedData() {
        // Copies the selection into a new ArrayList, so callers get a separate list object.
        return new ArrayList(adapter.getSelectionManager().getSelected());
    }

    @Override
    protected void initBottomMenu() {
        // Favorite, delete, details and share are routed to onClick; the private and popup entries
        // are hidden for this screen.
        bottomMenuLayout.findViewById(ResourceIds.menu_favorite).setOnClickListener(this);
        bottomMenuLayout.findViewById(ResourceIds.menu_private_secure).setVisibility(View.GONE);
        bottomMenuLayout.findViewById(ResourceIds.menu_popup).setVisibility(View.GONE);
        bottomMenuLayout.findViewById(ResourceIds.menu_delete).setOnClickListener(this);
        bottomMenuLayout.findViewById(ResourceIds.menu_details).setOnClickListener(this);
        bottomMenuLayout.findViewById(ResourceIds.menu_share).setOnClickListener(this);
    }

    @Override
    protected Object loadInBackground() {
        return DataManager.getInstance().getRecentImages(AppConfig2.recentFilter);
    }

    @Override
    protected void onDataLoaded(Object extra) {
        // refreshLayout is checked for null before the spinner is stopped.
        List list = (List) extra;
        adapter.setItems(list);
        recyclerView.setEmptyView(emptyView);
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onShareClick() {
        ShareActivity.open(this, adapter.getAllItems(), adapter.getSelectionManager());
    }

    @Override
    protected void onExitSelection() {
        // Leaves selection only when select mode is active.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelection();
        }
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        // Dispatches by title resource. Hide and slideshow show a toast instead when the adapter
        // has no items, and titles matched by no branch go to the base class.
        if (item.getTitleRes() == StringRes.hide) {
            if (adapter.getAllItems().size() != 0) {
                hideItems(adapter.getAllItems(), null);
            } else {
                ToastUtils.show(this, StringRes.no_items);
            }
        } else if (item.getTitleRes() == StringRes.slideshow) {
            if (adapter.getAllItems().size() != 0) {
                adapter.startSlideShow();
            } else {
                ToastUtils.show(this, StringRes.no_items);
            }
        } else if (item.getTitleRes() == StringRes.columns) {
            SelectionDialog dialog = new SelectionDialog(this, 1);
            dialog.show();
        } else if (item.getTitleRes() == StringRes.sort_by) {
            ActionDialog dialog = new ActionDialog(this);
            dialog.show();
        } else {
            super.onMenuClick(item, view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding duplicate items.
        menu.clear();
        getMenuInflater().inflate(MenuRes.menu_sync_image_album, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable icon = menu.findItem(ResourceIds.action_slide_show).getIcon();
        // LightingColorFilter multiplies the icon's colour channels by the theme icon colour,
        // tinting it to the current theme.
        icon.setColorFilter(new LightingColorFilter(theme.getIconColor(), 0x0001));
        menu.findItem(ResourceIds.action_slide_show).setIcon(icon);
        Drawable icon_search = menu.findItem(ResourceIds.action_search).getIcon();
        icon_search.setColorFilter(new LightingColorFilter(theme.getIconColor(), 0x0001));
        menu.findItem(ResourceIds.action_search).setIcon(icon_search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true. The search popup is shown only when the toolbar holds a view
        // with that id to anchor it.
        if (item.getItemId() == ResourceIds.action_slide_show) {
            onPrimaryMenuClick();
        } else if (item.getItemId() == ResourceIds.action_search) {
            View view = toolbarLayout.getToolbar().findViewById(ResourceIds.action_search);
            if (view != null) {
                new PopupMenuView(this, RecentImageActivity.this).show(view);
            }
        }
        return true;
    }

    @Override
    public void onItemsChanged() {
        adapter.refreshAll();
    }

    @Override
    public List getSelectionItems() {
        // Select all, copy and delete are always offered. Move is added only when
        // EntityCheckUtils.cannotMove rejects none of the current selection.
        List listS = adapter.getSelectionManager().getSelected();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(StringRes.select_all));
        items.add(MenuItem2.create(StringRes.copy_to_album));
        if (!EntityCheckUtils.cannotMove(listS)) {
            items.add(MenuItem2.create(StringRes.move_to_album));
        }
        // allFavorite is refreshed in onSelectionCountChanged, so the label follows the latest
        // selection.
        items.add(MenuItem2.create(allFavorite ? StringRes.remove_favorite : StringRes.add_favorite));
        items.add(MenuItem2.create(StringRes.delete));
        return items;
    }

    @Override
    public List getMenuItems() {
        // Overflow entries shown outside selection mode; columns and sort_by are built as
        // submenus.
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(StringRes.slideshow));
        items.add(MenuItem2.createSubMenu(StringRes.columns));
        items.add(MenuItem2.createSubMenu(StringRes.sort_by));
        items.add(MenuItem2.create(StringRes.move_to_album));
        items.add(MenuItem2.create(StringRes.hide));
        items.add(MenuItem2.create(StringRes.project_name));
        return items;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Any data change reloads the whole recent list.
        loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        // A date view change also triggers a full reload.
        loadData();
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        loadData();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        // Skipped until the layout manager exists. Otherwise the span count is updated in place
        // and the adapter is refreshed so cells are redrawn at the new width.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig2.imageColumns);
            adapter.refreshAll();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: an open preview first, then select mode, and only then the
        // normal activity back.
        if (!(previewLayout != null && previewLayout.handleBackPressed())) {
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.exitSelection();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onSelectionCountChanged(int selectNumber) {
        selectCountView.setText(getString(StringRes.selected_count, selectNumber));
        // Select-all lights up only when every selectable item is chosen: 5 of 5 selected turns it
        // on, and 4 of 5 leaves it off.
        setSelectedState(selectNumber == adapter.getSelectableCount());
        // Saved for getSelectionItems, which labels the favorite entry from it.
        allFavorite = adapter.getSelectionManager().isShowingAll();
    }

    @Override
    public void onEditModeChanged(boolean isSelect) {
        // Pull-to-refresh is locked while selecting, so a reload cannot start during a selection.
        refreshLayout.setLocked(isSelect);
        if (isSelect) {
            // Child 1 of the title switcher is the selection header and child 0 the normal title.
            // Any running animation is cleared before the bottom bar slides in or out.
            titleSwitcher.setDisplayedChild(1);
            bottomMenuLayout.clearAnimation();
            bottomMenuLayout.setVisibility(View.VISIBLE);
            bottomMenuLayout.startAnimation(showAnimation);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenuLayout.clearAnimation();
            bottomMenuLayout.startAnimation(hideAnimation);
        }
        // Runs on both entry and exit, so the count always starts at zero.
        resetSelectionText();
    }
}

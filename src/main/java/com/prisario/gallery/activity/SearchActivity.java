/*
 * Runs a search screen that shows either a home view (a row of albums, a row of image groups and
 * history tags) or a results view (suggestion chips above a grid of matched albums and images).
 * loadInBackground gathers albums, image groups and saved history into a SearchState, and
 * onDataLoaded uses it to decide which rows and which of the two views are visible. performSearch
 * queries DataManager with the search view's entities, posts images not already shown through the
 * event bus, then fills the result adapter on the main thread and finishes the progress dialog.
 * The result adapter keeps two selectors, one for albums and one for images, whose listeners
 * switch between the two bottom action bars. Event bus subscriptions reload data or rebuild the
 * layout managers when columns or stored data change.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adapter.GroupAdapter;
import adapter.SearchResultAdapter;
import adapter.SuggestionAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.search.SearchView;

import common.AlbumManager;
import helper.ClickGuard;
import util.AppConfig2;

import data.DataManager;

import app.dialog.ConfirmDialog;
import app.dialog.RenameAlbumDialog;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.CoverChangedEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.ColumnsChangeEvent2;
import event.SDLogoChangeEvent;
import event.SaveSearchTextEvent;
import event.SearchInsertEvent;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

import helper.EntityCheckUtils;
import helper.GroupDataHelper;
import helper.SelectionManager;
import manager.ProgressDialog;

import menu.MenuItem2;

import resources.DimenRes;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import base.BaseDialog;

import util.DensityUtils;
import util.KeyboardUtil;
import util.ListUtil;
import util.ToastUtils;

/**
 * Serves as the suggestion-chip listener, the search view's listener and the progress dialog's
 * listener, so those components call back into the overridden methods below.
 */
public class SearchActivity extends BasePreviewActivity implements SuggestionAdapter.OnSuggestionListener, SearchView.OnSearchListener, ProgressDialog.ProgressListener {
    private Group imageGroup;
    private Group historyGroup;
    private Group albumGroup;
    private ConstraintLayout historyLayout;
    private View resultView;
    private View historyView;
    private FlexboxLayout historyFlexbox;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView suggestionRecyclerView;
    private GalleryRecyclerView resultRecyclerView;
    private GalleryRecyclerView imageRecyclerView;
    private GalleryRecyclerView albumRecyclerView;
    private GroupAdapter albumAdapter;
    private GroupAdapter imageAdapter;
    private SuggestionAdapter suggestionAdapter;
    private SearchView searchView;
    private SearchResultAdapter resultAdapter;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is recomputed in onDataLoaded; false means both albums and image groups are
     * empty, which forces the results view and lets back press leave the screen instead of
     * returning to home.
     */
    private boolean existsData = true;
    /**
     * Both action bars are looked up in initBottomMenu, and setSelectMode shows exactly one of
     * them depending on which selector is active.
     */
    private ViewGroup albumActionBar;
    private ViewGroup imageActionBar;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activitySearch;
    }

    /**
     * The views must be bound before initAdapters runs, because initAdapters attaches adapters to
     * these recycler views and ends by building their layout managers.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        initViews();
        initAdapters();
    }

    /**
     * Keeps the album action bar in step with the album selection; rename and detail only make
     * sense for a single album.
     */
    private final SelectionManager.Listener albumSelectListener = new SelectionManager.Listener() {
        @Override
        public void onEditModeChanged(boolean mode) {
            setSelectMode(mode);
        }

        @Override
        public void onSelectionCountChanged(int count) {
            if (resultAdapter.getAlbumSelector().isSelectMode()) {
                selectCountView.setText(getString(StringRes.selected_count, count));
                // Select-all is lit only for a nonzero count equal to the album total, so an empty
                // result never shows as fully selected.
                boolean isAllSelected = count > 0 && count == resultAdapter.getAlbumCount();
                selectAllView.setSelected(isAllSelected);
                // With two or more albums selected, rename and detail are both disabled and dimmed
                // to 0.3 alpha.
                if (count > 1) {
                    albumActionBar.findViewById(ResourceIds.albumRename).setEnabled(false);
                    albumActionBar.findViewById(ResourceIds.albumRename).setAlpha(0.3f);
                    albumActionBar.findViewById(ResourceIds.albumDetail).setEnabled(false);
                    albumActionBar.findViewById(ResourceIds.albumDetail).setAlpha(0.3f);
                } else {
                    // With one album selected, rename is disabled for a system group; a count of
                    // zero also falls through to the enabled branch, and onClick then answers with
                    // a no-album-selected toast.
                    if (count == 1 && EntityCheckUtils.isSystemGroup(resultAdapter.getAlbumSelector().getSelected().get(0))) {
                        albumActionBar.findViewById(ResourceIds.albumRename).setEnabled(false);
                        albumActionBar.findViewById(ResourceIds.albumRename).setAlpha(0.3f);
                    } else {
                        albumActionBar.findViewById(ResourceIds.albumRename).setEnabled(true);
                        albumActionBar.findViewById(ResourceIds.albumRename).setAlpha(1);
                    }
                    albumActionBar.findViewById(ResourceIds.albumDetail).setEnabled(true);
                    albumActionBar.findViewById(ResourceIds.albumDetail).setAlpha(1);
                }
            }
        }
    };
    /**
     * Unlike the album listener, this one updates the count label without checking select mode
     * first.
     */
    private final SelectionManager.Listener imageSelectListener = new SelectionManager.Listener() {
        @Override
        public void onEditModeChanged(boolean mode) {
            setSelectMode(mode);
        }

        @Override
        public void onSelectionCountChanged(int count) {
            selectCountView.setText(getString(StringRes.selected_count, count));
            selectAllView.setSelected(count > 0 && count == resultAdapter.getImageCount());
            // selectAllChecked is computed from the selector itself rather than the count
            // comparison above, so the two can disagree if counts drift.
            selectAllChecked = resultAdapter.getImageSelector().isAllSelected(resultAdapter.getImages());
        }

        @Override
        public void onItemsChanged() {
            // Redraws the result grid when the image selector reports that its items changed.
            resultAdapter.refresh();
        }
    };

    /**
     * Shared by both selectors' edit-mode callbacks to swap the title and animate the bottom menu
     * in or out.
     */
    private void setSelectMode(boolean mode) {
        if (suggestionAdapter != null) {
            // Suggestion chips are disabled while selecting so a tap cannot change the search
            // under an active selection.
            suggestionAdapter.setItemsEnabled(!mode);
        }
        if (mode) {
            titleSwitcher.setDisplayedChild(1);
            // Any running show or hide animation is cleared before the next one starts so the two
            // never overlap.
            bottomMenuLayout.clearAnimation();
            // The image selector is checked first; if it is not in select mode, the album bar is
            // assumed to be the active one.
            if (resultAdapter.getImageSelector().isSelectMode()) {
                imageActionBar.setVisibility(View.VISIBLE);
                albumActionBar.setVisibility(View.GONE);
            } else {
                albumActionBar.setVisibility(View.VISIBLE);
                imageActionBar.setVisibility(View.GONE);
            }
            bottomMenuLayout.setVisibility(View.VISIBLE);
            bottomMenuLayout.startAnimation(showAnimation);
        } else {
            titleSwitcher.setDisplayedChild(0);
            bottomMenuLayout.clearAnimation();
            // On exit the menu is only animated out; its visibility is not changed here.
            bottomMenuLayout.startAnimation(hideAnimation);
        }
        // The count label and select-all state go back to zero on both entering and leaving
        // selection.
        resetSelectionCount();
        if (mode) {
            KeyboardUtil.hideSoftInput(this);
        }
    }

    private void resetSelectionCount() {
        selectCountView.setText(getString(StringRes.selected_count, 0));
        selectAllView.setSelected(false);
    }

    /**
     * Sends only images not already in the result adapter, judged by ImageEntity equality; for
     * example, showing [a, b] and finding [b, c] posts [c], and an empty list is still posted.
     */
    private void postNewImages(List<ImageEntity> imageEntities) {
        List<ImageEntity> list = new ArrayList<>();
        List<ImageEntity> currentList = resultAdapter.getImages();
        for (ImageEntity imageEntity : imageEntities) {
            if (!currentList.contains(imageEntity))
                list.add(imageEntity);
        }
        EventBus.getInstance().post(SearchInsertEvent.create(list));
    }

    private void initAdapters() {
        // The data load starts before the adapters are built.
        loadData();
        searchView.setOnSearchListener(this);

        albumAdapter = new GroupAdapter(this);
        albumAdapter.setHasStableIds(false);
        albumRecyclerView.setHasFixedSize(false);
        albumRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 2.0f)));
        albumRecyclerView.setAdapter(albumAdapter);

        imageAdapter = new GroupAdapter(this);
        imageAdapter.setHasStableIds(false);
        imageRecyclerView.setHasFixedSize(false);
        imageRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 2.0f)));
        imageRecyclerView.setAdapter(imageAdapter);

        suggestionAdapter = new SuggestionAdapter(this, this);
        suggestionRecyclerView.setAdapter(suggestionAdapter);

        // The result adapter owns both selectors, so it must exist before the listeners below are
        // attached.
        resultAdapter = new SearchResultAdapter(this, new GroupEntity(9, null));
        resultAdapter.attachSelectLayout(slidingSelectLayout, resultRecyclerView);
        resultRecyclerView.setAdapter(resultAdapter);

        resultAdapter.getImageSelector().setListener(imageSelectListener);
        resultAdapter.getAlbumSelector().setListener(albumSelectListener);
        // Must run after resultAdapter is assigned, because the span lookup and the closing
        // refresh both read it.
        setupLayoutManagers();
    }

    private void initViews() {
        searchView = new SearchView(this);
        // A width of -1 is MATCH_PARENT, so the search view fills the toolbar width minus the 16dp
        // end margin.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, (int) getResources().getDimension(DimenRes.toolbarHeight));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(DensityUtils.dp2px(this, 16.0f));
        toolbarLayout.getToolbar().addView(searchView, layoutParams);

        historyView = findViewById(ResourceIds.searchHome);
        resultView = findViewById(ResourceIds.searchResult);
        historyLayout = findViewById(ResourceIds.searchHomeContent);
        albumGroup = findViewById(ResourceIds.albumGroup);
        imageGroup = findViewById(ResourceIds.imageGroup);
        historyGroup = findViewById(ResourceIds.historyGroup);
        // The clear-history button is routed to this activity's onClick, which asks for
        // confirmation first.
        findViewById(ResourceIds.historyClear).setOnClickListener(this);
        albumRecyclerView = findViewById(ResourceIds.albumList);
        imageRecyclerView = findViewById(ResourceIds.imageList);
        historyFlexbox = findViewById(ResourceIds.historyFlexbox);
        suggestionRecyclerView = findViewById(ResourceIds.suggestionList);
        slidingSelectLayout = findViewById(ResourceIds.selectLayout);
        resultRecyclerView = findViewById(ResourceIds.resultList);
        View empty = (findViewById(ResourceIds.emptyView));
        ClickGuard.bindEmptyView(empty, new GroupEntity(9, getString(StringRes.searchEmpty)));
        // The result list shows this empty view when the adapter has no items.
        resultRecyclerView.setEmptyView(empty);
        resultRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
    }

    /**
     * Each history tag gets its own listener holding its text; a tap adds that text as a search
     * entity and moves it to the front of the history.
     */
    class HistoryClickListener implements View.OnClickListener {
        String text;

        HistoryClickListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            searchView.addSearchEntity(new SearchEntity(0, text));
            addSearchHistory(text);
        }
    }

    /**
     * Saves an empty history, empties the tag layout and hides the history group.
     */
    private void clearSearchHistory(View v) {
        List<String> strings = new ArrayList<>();
        EntityCheckUtils.saveSearchHistory(strings);
        showHistoryTags(strings);
        historyGroup.setVisibility(View.GONE);
    }

    /**
     * Carries the three lists from loadInBackground to onDataLoaded in one object.
     */
    private static class SearchState {
        List<GroupEntity> albums;
        List<GroupEntity> images;
        List<String> searchHistory;
    }

    @Override
    protected void selectAll(boolean selectAll) {
        resultAdapter.selectAll(selectAll);
    }

    @Override
    public View getSelectLayout() {
        return findViewById(ResourceIds.selectLayout);
    }

    @Override
    protected List getSelectedData() {
        // Returns a fresh list so callers can change it without touching the selector's own list.
        return new ArrayList<>(resultAdapter.getImageSelector().getSelected());
    }

    /**
     * The image bar hides edit and rotate, and the album bar shows detail and hides more; other
     * buttons are routed to onClick.
     */
    @Override
    protected void initBottomMenu() {
        imageActionBar = findViewById(ResourceIds.imageActionBar);
        imageActionBar.findViewById(ResourceIds.imageShare).setOnClickListener(this);
        imageActionBar.findViewById(ResourceIds.imageEdit).setVisibility(View.GONE);
        imageActionBar.findViewById(ResourceIds.imageRotate).setVisibility(View.GONE);
        imageActionBar.findViewById(ResourceIds.imageDelete).setOnClickListener(this);
        imageActionBar.findViewById(ResourceIds.imageCopy).setOnClickListener(this);
        imageActionBar.findViewById(ResourceIds.imageMore).setOnClickListener(this);
        albumActionBar = findViewById(ResourceIds.albumActionBar);
        albumActionBar.findViewById(ResourceIds.albumDelete).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.albumMove).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.albumRename).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.albumDetail).setOnClickListener(this);
        albumActionBar.findViewById(ResourceIds.albumDetail).setVisibility(View.VISIBLE);
        albumActionBar.findViewById(ResourceIds.albumMore).setVisibility(View.GONE);
    }

    @Override
    public void performSearch() {
        // Every search uses all entities currently held by the search view, not only the typed
        // text.
        List<SearchEntity> searchEntities = searchView.getSearchEntities();
        List<ImageEntity> imageEntities = DataManager.getInstance().searchImages(searchEntities);
        List<GroupEntity> groupEntities = DataManager.getInstance().searchGroups(searchEntities);
        List<SearchEntity> suggestions = EntityCheckUtils.createSuggestions(imageEntities);
        // Suggestions are filtered with containsEntity, which matches them by name against the
        // current search entities.
        ListUtil.filter(suggestions, suggestion -> containsEntity(searchEntities, suggestion));
        // Runs before the UI update, so the comparison uses the images the adapter showed before
        // this search replaces them.
        postNewImages(imageEntities);
        // The result update goes through runOnUiThread, so it reaches the views on the main thread
        // whichever thread performSearch ran on.
        runOnUiThread(() -> updateResults(imageEntities, groupEntities, suggestions));
    }

    /**
     * Matches by name equality only; an empty list always returns false.
     */
    private static boolean containsEntity(List<SearchEntity> list, SearchEntity entity) {
        for (SearchEntity searchEntity : list) {
            if (searchEntity.getName().equals(entity.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object loadInBackground() {
        // Fills a SearchState with albums, image groups and saved history for onDataLoaded.
        SearchState state = new SearchState();
        state.albums = DataManager.getInstance().getAlbums(this);
        state.images = DataManager.getInstance().getImageGroups();
        state.searchHistory = EntityCheckUtils.getSearchHistory();
        return state;
    }

    @Override
    protected void onDataLoaded(Object data) {
        SearchState state = (SearchState) data;
        // Data exists when at least one of the album and image lists is nonempty.
        existsData = !(state.albums.isEmpty() && state.images.isEmpty());
        if (state.albums.isEmpty()) {
            albumGroup.setVisibility(View.GONE);
        } else {
            albumGroup.setVisibility(View.VISIBLE);
            albumAdapter.setData(state.albums);
        }
        if (state.images.isEmpty()) {
            imageGroup.setVisibility(View.GONE);
        } else {
            imageGroup.setVisibility(View.VISIBLE);
            imageAdapter.setData(state.images);
        }
        if (state.searchHistory.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            showHistoryTags(state.searchHistory);
        }
        // The results view is shown when there is no data at all, so its empty view appears, or
        // when a search is already active, such as a reload during a search; otherwise the home
        // view is shown.
        if (!existsData || !searchView.getSearchEntities().isEmpty()) {
            historyView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean supportsSelection() {
        return true;
    }

    @Override
    protected void onShareClick() {
        // Passes the full image list with the image selector so the share screen knows which
        // images are selected.
        ShareActivity.open(this, resultAdapter.getImages(), resultAdapter.getImageSelector());
    }

    /**
     * Both selectors are checked separately, so either one or both may be exited.
     */
    @Override
    protected void onExitSelection() {
        if (resultAdapter.getImageSelector().isSelectMode()) {
            resultAdapter.exitImageSelect();
        }
        if (resultAdapter.getAlbumSelector().isSelectMode()) {
            resultAdapter.exitAlbumSelect();
        }
    }

    /**
     * Called after album deletion to leave album selection.
     */
    private void onAlbumsDeleted() {
        resultAdapter.exitAlbumSelect();
    }

    /**
     * Album selection is left only if the move actually happened.
     */
    private void onAlbumsMoved(boolean moved) {
        if (moved) {
            resultAdapter.exitAlbumSelect();
        }
    }

    /**
     * Prefills the current album name with all text selected and opens the keyboard.
     */
    public void showRenameDialog(GroupEntity data) {
        BaseDialog dialog = new RenameAlbumDialog(this, 1, new RenameAlbumDialog.RenameAlbumListener() {
            @Override
            public void fillInput(EditText editText) {
                editText.setText(data.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, SearchActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                // A blank or whitespace-only name shows a toast and returns early, so the dialog
                // stays open for another try.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.show(SearchActivity.this, StringRes.nameEmpty);
                    return;
                }
                // On a successful rename, selection is left and the progress dialog starts; the
                // dialog closes whether or not the rename succeeded.
                if (AlbumManager.renameAlbum(data, name)) {
                    resultAdapter.exitAlbumSelect();
                    showProgress();
                }
                dialog.dismiss();
            }
        });
        // Any exception from showing the dialog is printed rather than passed on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is created once on first use and reused afterwards.
     */
    @Override
    public void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.start();
    }

    /**
     * Applies the results, then closes the progress dialog started by showProgress.
     */
    private void updateResults(List<ImageEntity> filteredImages, List<GroupEntity> groupEntities, List<SearchEntity> suggestions) {
        applyResults(filteredImages, groupEntities, suggestions);
        progressDialog.finish();
    }

    private void applyResults(List<ImageEntity> filteredImages, List<GroupEntity> groupEntities, List<SearchEntity> suggestions) {
        // Any applied result switches to the results view, even an empty one.
        historyView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // The suggestion row is hidden when suggestions are null or empty.
        if (suggestions == null || suggestions.isEmpty()) {
            suggestionRecyclerView.setVisibility(View.GONE);
        } else {
            suggestionRecyclerView.setVisibility(View.VISIBLE);
            suggestionAdapter.setData(suggestions);
        }
        resultAdapter.setData(filteredImages, groupEntities);
    }

    /**
     * Called when a suggestion is tapped; nothing happens if the entity is already in the search.
     */
    @Override
    public void addSearchEntity(SearchEntity entity) {
        KeyboardUtil.hideSoftInput(this);
        if (!searchView.getSearchEntities().contains(entity)) {
            // The typed text is saved to history before the entity is added to the search view.
            addSearchHistory(searchView.getSearchText());
            searchView.addSearchEntity(entity);
        }
    }

    /**
     * Only one selector is exited, image first, before results are cleared and the home view comes
     * back.
     */
    @Override
    public void resetSearch() {
        if (resultAdapter.getImageSelector().isSelectMode()) {
            resultAdapter.exitImageSelect();
        } else if (resultAdapter.getAlbumSelector().isSelectMode()) {
            resultAdapter.exitAlbumSelect();
        }
        resultAdapter.clear();
        historyView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
    }

    /**
     * Moves text to the front of the saved history; for example, [cat, dog] with dog becomes [dog,
     * cat], and with fox becomes [fox, cat, dog]. Empty text is ignored.
     */
    @Override
    public void addSearchHistory(String text) {
        if (TextUtils.isEmpty(text)) return;
        List<String> history = EntityCheckUtils.getSearchHistory();
        // New text may be the first history entry, so the group is made visible and its pre-layout
        // refreshed.
        if (!history.contains(text)) {
            historyGroup.setVisibility(View.VISIBLE);
            historyGroup.updatePreLayout(historyLayout);
        } else if (history.contains(text)) {
            history.remove(text);
        } else {
            return;
        }
        history.add(0, text);
        EntityCheckUtils.saveSearchHistory(history);
        showHistoryTags(history);
    }

    /**
     * Rebuilds every tag from scratch, in list order, so index 0 is the most recent.
     */
    private void showHistoryTags(List<String> history) {
        historyFlexbox.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            final String text = history.get(i);
            View flex = getLayoutInflater().inflate(LayoutRes.itemSearchHistory, null);
            TextView textView = flex.findViewById(ResourceIds.historyText);
            textView.setText(text);
            flex.setOnClickListener(new HistoryClickListener(history.get(i)));
            historyFlexbox.addView(flex);
        }
    }

    /**
     * Builds the image overflow menu; favorite needs movable items, rename needs exactly one
     * movable item, and the select-all label flips to deselect-all once everything is selected.
     */
    @Override
    public List getSelectionItems() {
        List<ImageEntity> entities = resultAdapter.getImageSelector().getSelected();
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringRes.copy_to_album));
        menuItems.add(MenuItem2.create(StringRes.move_to_album));
        if (!EntityCheckUtils.cannotMove(entities))
            menuItems.add(MenuItem2.create(StringRes.add_favorite));
        menuItems.add(MenuItem2.create(resultAdapter.getImageSelector().isAllSelected(resultAdapter.getImages()) ? StringRes.deselect_all : StringRes.select_all));
        if (entities.size() == 1 && !EntityCheckUtils.cannotMove(entities))
            menuItems.add(MenuItem2.create(StringRes.rename));
        menuItems.add(MenuItem2.create(StringRes.details));
        return menuItems;
    }

    /**
     * A column count change rebuilds all layout managers so the grid uses the new spans.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        setupLayoutManagers();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        setupLayoutManagers();
    }

    /**
     * Reloads the home rows and, when a search is active, starts the progress dialog.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
        if (!searchView.getSearchEntities().isEmpty()) {
            showProgress();
        }
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadData();
        if (!searchView.getSearchEntities().isEmpty()) {
            showProgress();
        }
    }

    @Subscribe
    public void onDataChange(CoverChangedEvent event) {
        loadData();
        if (!searchView.getSearchEntities().isEmpty()) {
            showProgress();
        }
    }

    /**
     * Redraws results so the change shows on visible items; the null check covers events that
     * arrive before initAdapters.
     */
    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (resultAdapter != null) {
            resultAdapter.refresh();
        }
    }

    /**
     * Saves the current typed text to history when asked through the event bus.
     */
    @Subscribe
    public void onSaveSearchText(SaveSearchTextEvent event) {
        if (searchView == null) return;
        addSearchHistory(searchView.getSearchText());
    }

    /**
     * Stores the previewed image's position even when it is -1, but scrolls only for a position in
     * the list.
     */
    @Override
    public void onPreviewImageChanged(ImageEntity entity) {
        if (resultAdapter != null && resultRecyclerView != null) {
            int position = resultAdapter.getPosition(entity);
            previewPosition = position;
            if (position >= 0) {
                resultRecyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Back is handled in order: preview, image selection, album selection, then results back to
     * home when data exists; only after all of these does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBackPressed()) {
            return;
        }
        if (resultAdapter.getImageSelector().isSelectMode()) {
            resultAdapter.exitImageSelect();
        } else if (resultAdapter.getAlbumSelector().isSelectMode()) {
            resultAdapter.exitAlbumSelect();
        } else if (existsData && historyView.getVisibility() != View.VISIBLE) {
            searchView.setSearchText("");
            resultAdapter.clear();
            historyView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before the base class sees them.
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.historyClear) {
            new ConfirmDialog(this, getString(StringRes.clearHistoryTitle),
                    getString(StringRes.clearHistoryMessage),
                    this::clearSearchHistory).show();
        } else if (id == ResourceIds.albumDelete) {
            List<GroupEntity> entities = resultAdapter.getAlbumSelector().getSelected();
            if (!entities.isEmpty()) {
                // Deletes the selected albums together with their images of the configured media
                // type, then leaves selection through onAlbumsDeleted.
                deleteGroups(entities, DataManager.getInstance().getImages(entities, AppConfig2.mediaType),
                        this::onAlbumsDeleted);
            } else {
                ToastUtils.show(this, StringRes.no_album_selected);
            }
        } else if (id == ResourceIds.albumMove) {
            List<GroupEntity> entities = resultAdapter.getAlbumSelector().getSelected();
            if (!entities.isEmpty()) {
                // Moves every image of the selected albums; selection is left only if the move
                // succeeds.
                AlbumManager.moveImages(this, DataManager.getInstance().getImages(entities, AppConfig2.mediaType),
                        this::onAlbumsMoved);
            } else {
                ToastUtils.show(this, StringRes.no_album_selected);
            }
        } else if (id == ResourceIds.albumRename) {
            List<GroupEntity> entities = resultAdapter.getAlbumSelector().getSelected();
            if (!entities.isEmpty()) {
                // Rename and detail act on the first selected album; the album listener keeps both
                // disabled when more than one is selected.
                showRenameDialog(entities.get(0));
            } else {
                ToastUtils.show(this, StringRes.no_album_selected);
            }
        } else if (id == ResourceIds.albumDetail) {
            List<GroupEntity> entities = resultAdapter.getAlbumSelector().getSelected();
            if (!entities.isEmpty()) {
                DetailAlbumActivity.open(this, entities.get(0), true);
            } else {
                ToastUtils.show(this, StringRes.no_album_selected);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout managers are rebuilt after a configuration change so spans follow the current
        // column settings.
        setupLayoutManagers();
    }

    /**
     * Each recycler view gets its own new layout manager because one manager cannot be attached to
     * two recycler views.
     */
    private void setupLayoutManagers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        albumRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(linearLayoutManager);

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        suggestionRecyclerView.setLayoutManager(linearLayoutManager);

        // The span count is the product of both column counts so each item type divides it evenly;
        // with 4 image and 3 album columns that is 12 spans, so albums take 4 spans (3 per row)
        // and images take 3 (4 per row).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig2.imageColumns * AppConfig2.albumColumns);
        resultRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // headers take the whole row, album items use the album column count
            @Override
            public int getSpanSize(int position) {
                if (resultAdapter.isHeader(position)) {
                    return gridLayoutManager.getSpanCount();
                } else if (resultAdapter.isAlbumItem(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig2.albumColumns;
                }
                // Any position that is neither a header nor an album is laid out as an image.
                return gridLayoutManager.getSpanCount() / AppConfig2.imageColumns;
            }
        });
        // Refreshes the adapter so items are rebound under the new span sizes.
        resultAdapter.refresh();
    }
}

/*
 * Builds the collage's filter page: a horizontal list of filter sets that, when tapped, swaps to a
 * second horizontal list holding that set's filters. An intensity seek bar lives in the host
 * activity's layout rather than in this page. The outer fields hold the shared state:
 * selectedFilter and filterSetIndex describe what is applied, while presetIndex is the set being
 * browsed, so the two indices differ while another set is open. Tapping a filter commits it
 * through collageView.applyFilter, and seek bar drags change its intensity, applied when the drag
 * ends. onAttach reloads the selection from the selected photo, or from the collage view when no
 * photo is selected.
 */
package collage.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.NetworkUtils;
import util.ToastUtils;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import download.DownloadManager;
import downloader.AppCleaner;
import downloader.DownloadListener;
import filter.DownloadableFilter;
import filter.FilterItem;
import filterset.FilterPreset;
import helper.ViewAnimUtils;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import manager.FilterManager;
import ui.ViewPage;

import java.util.List;

public class FilterPanel extends ViewPage implements View.OnClickListener {
    private CollageActivity hostActivity;
    private CollageView collageView;
    private LinearLayout seekBarLayout;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    /**
     * The filter currently applied, or the manager's default filter when none is. It is first
     * assigned in onAttach, which the constructor runs, and the seek bar and click handlers
     * dereference it.
     */
    private FilterItem selectedFilter;
    private RecyclerView presetList;
    private FrameLayout detailContainer;
    private RecyclerView filterList;
    /**
     * Index of the filter set whose filters are listed in filterList. A filter row counts as
     * selected only when this equals filterSetIndex.
     */
    private int presetIndex;
    /**
     * Index of the set the applied filter came from. It picks the highlighted preset row and is
     * passed with the filter to applyFilter; 0 goes with the default filter.
     */
    private int filterSetIndex;
    private PresetAdapter presetAdapter;
    private FilterAdapter filterAdapter;
    private FilterManager filterManager;

    /**
     * initViews must run before onAttach, because onAttach notifies both adapters and toggles the
     * seek bar row, and all of these are created in initViews.
     */
    public FilterPanel(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        this.hostActivity = collageActivity;
        this.collageView = collageView;
        this.filterManager = new FilterManager(collageActivity);
        initViews();
        onAttach();
    }

    /**
     * Shows the seek bar row only when asked to and when the selected filter is not the default
     * one. Otherwise the row becomes INVISIBLE (4), which keeps its space in the layout instead of
     * collapsing as GONE would.
     */
    public void setPanelVisible(boolean visible) {
        LinearLayout linearLayout;
        int visibility;
        if (!visible || this.selectedFilter.equals(this.filterManager.getDefaultFilter())) {
            linearLayout = this.seekBarLayout;
            visibility = 4;
        } else {
            linearLayout = this.seekBarLayout;
            visibility = 0;
        }
        linearLayout.setVisibility(visibility);
    }

    private void initViews() {
        // The page content is inflated without a parent, while the seek bar row is looked up in
        // the activity's own layout, so that row sits outside this page.
        this.contentView = this.activity.getLayoutInflater().inflate(ResourceIdsSecondary.j1, null);
        this.seekBarLayout = (LinearLayout) this.activity.findViewById(ResourceIdsPrimary.O3);
        // Depends on the order of the row's children: child 0 must be the seek bar and child 1 the
        // value label.
        this.valueText = (TextView) this.seekBarLayout.getChildAt(1);
        FilterSeekBar progressBar = (FilterSeekBar) this.seekBarLayout.getChildAt(0);
        this.filterSeekBar = progressBar;
        progressBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only changes the intensity stored on the filter object; the collage is
                // re-rendered once here, when the finger lifts, rather than on every progress
                // step.
                FilterPanel.this.collageView.applyFilter(FilterPanel.this.selectedFilter, FilterPanel.this.filterSetIndex);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, a drag to 40 shows "40" and sets the selected filter's intensity to
                // 40, which the next applyFilter call picks up.
                FilterPanel.this.valueText.setText(String.valueOf(progress));
                FilterPanel.this.selectedFilter.setIntensity(progress);
            }
        });
        this.presetList = (RecyclerView) this.contentView.findViewById(ResourceIdsPrimary.Q1);
        // 2 dp converted to pixels, used as the spacing for the item decorations of both lists.
        int dp = DensityUtils.dp2px(this.activity, 2.0f);
        this.presetList.addItemDecoration(new SpaceItemDecoration2(dp, true, false, dp, dp));
        // Orientation 0 is horizontal, so the presets scroll sideways.
        this.presetList.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.filterSetIndex = 0;
        this.presetAdapter = new PresetAdapter();
        this.presetList.setAdapter(this.presetAdapter);
        this.detailContainer = (FrameLayout) this.contentView.findViewById(ResourceIdsPrimary.M1);
        this.filterList = (RecyclerView) this.contentView.findViewById(ResourceIdsPrimary.O1);
        // Uses the same spacing as the preset list plus an extra trailing value of 56 dp passed to
        // the decoration.
        this.filterList.addItemDecoration(new SpaceItemDecoration2(dp, true, false, dp, dp, DensityUtils.dp2px(this.activity, 56.0f)));
        this.filterList.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.filterAdapter = new FilterAdapter();
        // filterAdapter starts with no list and reports zero rows until a preset row hands it a
        // set through setFilters.
        this.filterList.setAdapter(this.filterAdapter);
        // The S0 view closes the filter list by way of shouldCache.
        this.contentView.findViewById(ResourceIdsPrimary.S0).setOnClickListener(this);
    }

    /**
     * Returns true only when the filter list was showing and has now been switched back to the
     * preset list, with the seek bar hidden. While the presets are already shown (detailContainer
     * not VISIBLE), it changes nothing and returns false.
     */
    @Override
    public boolean shouldCache() {
        if (this.detailContainer.getVisibility() != 0) {
            return false;
        }
        ViewAnimUtils.switchView(this.presetList, this.detailContainer);
        setPanelVisible(false);
        return true;
    }

    @Override
    public void onAttach() {
        StitchPhoto selectedPhoto = this.collageView.getSelectedPhoto();
        int setIndex;
        // A selected photo takes precedence, and its own filter and set position are loaded. With
        // no photo, the collage view's selection is used. In both branches a null filter falls
        // back to the default one.
        if (selectedPhoto == null) {
            FilterItem currentFilter = this.collageView.getSelectedFilter() == null ? this.filterManager.getDefaultFilter() : this.collageView.getSelectedFilter();
            this.selectedFilter = currentFilter;
            setIndex = this.collageView.getSelectedFilterSet();
        } else {
            FilterItem filter = selectedPhoto.getFilter() == null ? this.filterManager.getDefaultFilter() : selectedPhoto.getFilter();
            this.selectedFilter = filter;
            setIndex = selectedPhoto.getFilterSetPosition();
        }
        this.filterSetIndex = setIndex;
        // The "check" payload makes both adapters rebind only the highlight and check marks,
        // leaving thumbnails and names untouched.
        this.presetAdapter.notifyPresetsChanged();
        this.filterAdapter.notifyFiltersChanged();
        // The seek bar stays hidden after attaching until a filter row is tapped.
        setPanelVisible(false);
    }

    @Override
    public void onClick(View view) {
        shouldCache();
    }

    private class PresetAdapter extends RecyclerView.Adapter<PresetHolder> {
        private final Drawable highlightDrawable;
        private final List<FilterPreset> presets;

        PresetAdapter() {
            // The preset list is fetched once here and kept for the adapter's lifetime;
            // PresetHolder and FilterHolder index into it directly.
            this.presets = FilterPanel.this.filterManager.getPresets();
            // Drawn as the foreground of the preset row that matches filterSetIndex.
            this.highlightDrawable = ContextCompat.getDrawable(FilterPanel.this.activity, ColorIds.X4);
        }

        private void notifyPresetsChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public PresetHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PresetHolder(LayoutInflater.from(FilterPanel.this.activity).inflate(ResourceIdsSecondary.t0, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PresetHolder presetHolder, int position) {
            presetHolder.bindPreset(position);
        }

        @Override
        public void onBindViewHolder(PresetHolder presetHolder, int position, List<Object> list) {
            // A non-empty payload list means a partial update from notifyPresetsChanged, so only
            // the highlight is redrawn. An empty list goes to the base class, which performs the
            // full two-argument bind.
            if (list.isEmpty()) {
                super.onBindViewHolder(presetHolder, position, list);
            } else {
                presetHolder.updateHighlight(position);
            }
        }

        @Override
        public int getItemCount() {
            return this.presets.size();
        }
    }

    private class PresetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView swatchView;
        private TextView presetNameView;

        public PresetHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.swatchView = (ImageView) view.findViewById(ResourceIdsPrimary.R1);
            this.presetNameView = (TextView) view.findViewById(ResourceIdsPrimary.P1);
        }

        public void bindPreset(int position) {
            FilterPreset filterPreset = FilterPanel.this.presetAdapter.presets.get(position);
            this.swatchView.setImageResource(filterPreset.getIconRes());
            this.presetNameView.setText(filterPreset.getName());
            this.presetNameView.setBackgroundColor(filterPreset.getColor());
            updateHighlight(position);
        }

        /**
         * The row root must be a FrameLayout. Every non-matching row gets a null foreground, so a
         * recycled row never keeps a stale highlight.
         */
        public void updateHighlight(int position) {
            ((FrameLayout) this.itemView).setForeground(FilterPanel.this.filterSetIndex == position ? FilterPanel.this.presetAdapter.highlightDrawable : null);
        }

        @Override
        public void onClick(View view) {
            // Row 0 is a reset entry. It restores the default filter and set 0 and applies them,
            // but only if another set was active, and it never opens a filter list. For example,
            // with filterSetIndex 3, tapping row 0 sets it to 0, moves the highlight and applies
            // the default filter.
            if (getAdapterPosition() == 0) {
                if (FilterPanel.this.filterSetIndex != 0) {
                    FilterPanel.this.filterSetIndex = 0;
                    FilterPanel.this.presetAdapter.notifyPresetsChanged();
                    FilterPanel.this.selectedFilter = FilterPanel.this.filterManager.getDefaultFilter();
                    FilterPanel.this.collageView.applyFilter(FilterPanel.this.selectedFilter, FilterPanel.this.filterSetIndex);
                }
                return;
            }
            // Any other row loads that set's filters, scrolls to the first of them, records the
            // browsed set in presetIndex and swaps the preset list for the filter list.
            // filterSetIndex stays unchanged until a filter is actually chosen.
            FilterPanel.this.filterAdapter.setFilters(FilterPanel.this.filterManager.getFilterSet(getAdapterPosition()));
            FilterPanel.this.filterList.scrollToPosition(0);
            FilterPanel.this.presetIndex = getAdapterPosition();
            ViewAnimUtils.switchView(FilterPanel.this.presetList, FilterPanel.this.detailContainer);
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {
        private List<FilterItem> filters;

        public FilterAdapter() {
        }

        /**
         * Rebinding with a payload refreshes only the check marks and name colors.
         */
        private void notifyFiltersChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FilterHolder(LayoutInflater.from(FilterPanel.this.activity).inflate(ResourceIdsSecondary.s0, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FilterHolder filterHolder, int position, List<Object> list) {
            if (list.isEmpty()) {
                super.onBindViewHolder(filterHolder, position, list);
            } else {
                filterHolder.updateSelectionState(position);
            }
        }

        @Override
        public void onBindViewHolder(FilterHolder filterHolder, int position) {
            filterHolder.bindFilter(position);
        }

        public void setFilters(List<FilterItem> list) {
            this.filters = list;
            // A full rebind is used because a new set can differ in size and content from the
            // previous one.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            List<FilterItem> list = this.filters;
            // Before the first setFilters call the list is null, and the adapter reports no rows.
            if (list == null) {
                return 0;
            }
            return list.size();
        }
    }

    /**
     * Each holder is also the download listener for its row. Every callback compares its key with
     * the key of the filter currently bound, so events for any other filter leave this row alone.
     */
    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView checkView;
        /**
         * Key of the bound downloadable filter, or null when the bound filter is not downloadable.
         * A null key makes all three download callbacks do nothing.
         */
        private String filterKey;
        private DownloadProgressView progressView;
        private TextView nameView;
        private ImageView thumbView;

        FilterHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(ResourceIdsPrimary.S1);
            this.checkView = (ImageView) view.findViewById(ResourceIdsPrimary.c2);
            this.nameView = (TextView) view.findViewById(ResourceIdsPrimary.N1);
            this.progressView = (DownloadProgressView) view.findViewById(ResourceIdsPrimary.w1);
            view.setOnClickListener(this);
        }

        private void updateSelectionState(int position) {
            TextView textView;
            AppCompatActivity activity;
            int colorRes;
            // A row is marked only when it holds the selected filter and the browsed set is the
            // applied set; an equal filter seen while browsing another set stays unmarked. Marked
            // rows show the check and use color d for the name; others hide the check (GONE) and
            // use color p.
            if (FilterPanel.this.filterAdapter.filters.indexOf(FilterPanel.this.selectedFilter) != position || FilterPanel.this.filterSetIndex != FilterPanel.this.presetIndex) {
                this.checkView.setVisibility(8);
                textView = this.nameView;
                activity = FilterPanel.this.activity;
                colorRes = ColorRes.p;
            } else {
                this.checkView.setVisibility(0);
                textView = this.nameView;
                activity = FilterPanel.this.activity;
                colorRes = ColorRes.d;
            }
            textView.setTextColor(ContextCompat.getColor(activity, colorRes));
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            String currentKey = this.filterKey;
            if (currentKey != null && currentKey.equals(key)) {
                // Status 2 resets the indicator to state 0 and shows the failure message, status 0
                // sets state 3, and any other status resets it to state 0.
                if (status == 2) {
                    this.progressView.setState(0);
                    DownloadManager.showDownloadFailed(FilterPanel.this.activity);
                } else if (status == 0) {
                    this.progressView.setState(3);
                } else {
                    this.progressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            String currentKey = this.filterKey;
            if (currentKey != null && currentKey.equals(key)) {
                this.progressView.setState(2);
                // Progress is passed as a fraction: for example, 512 of 2048 gives 0.25.
                this.progressView.setProgress(((float) current) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String key) {
            String currentKey = this.filterKey;
            if (currentKey != null && currentKey.equals(key)) {
                this.progressView.setState(2);
                this.progressView.setProgress(0.0f);
            }
        }

        public void bindFilter(int position) {
            // The check mark background takes the color of the set being browsed, looked up by
            // presetIndex.
            this.checkView.setBackgroundColor(FilterPanel.this.presetAdapter.presets.get(FilterPanel.this.presetIndex).getColor());
            updateSelectionState(position);
            FilterItem filterItem = FilterPanel.this.filterAdapter.filters.get(position);
            // Downloadable filters read their indicator state from DownloadManager and register
            // this holder under their key with AppCleaner. Other filters clear the key and set the
            // indicator to state 3.
            if (filterItem instanceof DownloadableFilter) {
                this.filterKey = ((DownloadableFilter) filterItem).getKey();
                int downloadState = DownloadManager.getState(this.filterKey);
                String key = this.filterKey;
                if (key != null) {
                    AppCleaner.register(key, this);
                }
                this.progressView.setState(downloadState);
            } else {
                this.filterKey = null;
                this.progressView.setState(3);
            }
            int thumbRes = filterItem.getThumbRes();
            this.thumbView.setImageResource(thumbRes);
            // The display name is looked up by thumbnail resource rather than read from the
            // filter.
            this.nameView.setText(FilterPanel.this.filterManager.getFilterName(thumbRes));
        }

        @Override
        public void onClick(View view) {
            FilterItem filterItem = FilterPanel.this.filterAdapter.filters.get(getAdapterPosition());
            // Tapping the applied filter again within its own set does not reapply it. It only
            // reopens the seek bar at the filter's current intensity.
            if (FilterPanel.this.selectedFilter.equals(filterItem) && FilterPanel.this.filterSetIndex == FilterPanel.this.presetIndex) {
                FilterPanel.this.filterSeekBar.setValue(FilterPanel.this.selectedFilter.getIntensity());
                FilterPanel.this.valueText.setText(String.valueOf(FilterPanel.this.selectedFilter.getIntensity()));
                FilterPanel.this.setPanelVisible(true);
                return;
            }
            if (filterItem instanceof DownloadableFilter) {
                DownloadableFilter downloadableFilter = (DownloadableFilter) filterItem;
                int downloadState = DownloadManager.getState(downloadableFilter.getKey());
                // A downloadable filter in state 1 or 2 ignores the tap. In state 0 it starts a
                // download when the network is connected, or shows a toast otherwise; either way
                // the filter is not applied on this tap. Every other state falls through and
                // applies it.
                if (downloadState == 2 || downloadState == 1) {
                    return;
                }
                if (downloadState == 0) {
                    if (!NetworkUtils.isConnected(FilterPanel.this.activity)) {
                        ToastUtils.show(FilterPanel.this.activity, StringRes.C4);
                        return;
                    }
                    this.progressView.setState(1);
                    DownloadManager.startDownload(downloadableFilter.getKey(), this);
                    return;
                }
            }
            // Choosing a filter from a browsed set makes that set the applied one, so the preset
            // highlight moves before the filter is committed.
            if (FilterPanel.this.filterSetIndex != FilterPanel.this.presetIndex) {
                FilterPanel.this.filterSetIndex = FilterPanel.this.presetIndex;
                FilterPanel.this.presetAdapter.notifyPresetsChanged();
            }
            FilterPanel.this.selectedFilter = filterItem;
            // A newly chosen filter always starts at intensity 100, whatever value it held before;
            // the seek bar and label are then set to match.
            FilterPanel.this.selectedFilter.setIntensity(100);
            FilterPanel.this.setPanelVisible(true);
            FilterPanel.this.filterSeekBar.setValue(FilterPanel.this.selectedFilter.getIntensity());
            FilterPanel.this.valueText.setText(String.valueOf(FilterPanel.this.selectedFilter.getIntensity()));
            FilterPanel.this.filterAdapter.notifyFiltersChanged();
            // The collage is updated last, after the selection and the check marks have been
            // refreshed.
            FilterPanel.this.collageView.applyFilter(FilterPanel.this.selectedFilter, FilterPanel.this.filterSetIndex);
        }
    }
}

/*
 * Drives a two-level filter chooser for a template collage: a horizontal list of filter
 * categories, and after a category tap, a horizontal list of that category's filters. A seek bar
 * row outside the panel's own layout sets the filter's intensity. Three fields hold the state:
 * selectedFilter, appliedPosition (the category of the filter actually applied) and chosenPosition
 * (the category whose filters are on screen). onAttach loads that state from the selected photo
 * or, without one, from the template's global filter, and both adapters then redraw their
 * highlights through a "check" payload. A filter tap does one of three things: it reopens the seek
 * bar for the current filter, starts a download, or applies a new filter at intensity 100 through
 * templateView.setFilter.
 */
package app.template.panel;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.List;

import decoration.SpaceItemDecoration2;
import download.DownloadManager;
import filter.DownloadableFilter;
import filter.FilterItem;
import filterset.FilterPreset;
import helper.ViewAnimUtils;
import downloader.AppCleaner;
import downloader.DownloadListener;
import manager.FilterManager;
import listener.SeekBarListener;
import ui.ViewPage;

/**
 * The panel's content is the inflated filter page, but the seek bar row is looked up in the
 * activity, so it is outside contentView and is shown or hidden on its own.
 */
public class TemplateFilterPanel2 extends ViewPage implements View.OnClickListener {
    private FilterManager filterManager;
    private FilterSeekBar filterSeekBar;
    private LinearLayout filterControls;
    private TextView valueText;
    private TemplateViewGroup templateView;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private FrameLayout filterListContainer;
    /**
     * Never null once onAttach has run, because it falls back to filterManager.getDefaultFilter();
     * the seek bar listener writes intensity into it without a check.
     */
    private FilterItem selectedFilter;
    /**
     * Index of the category whose filters currently fill filterList. It is set only by a category
     * tap, and bindFilter reads it to colour the check mark.
     */
    private int chosenPosition;
    /**
     * Category index of the applied filter, sent with it to templateView.setFilter. Category 0
     * means the default filter, as the category tap handler shows.
     */
    private int appliedPosition;
    private TemplateActivity templateActivity;

    /**
     * initViews must run before onAttach, because onAttach calls refreshChecks on both adapters,
     * and initViews creates them.
     */
    public TemplateFilterPanel2(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        templateActivity = activity;
        this.templateView = templateView;
        filterManager = new FilterManager(activity);
        initViews();
        onAttach();
    }

    private void initViews() {
        View rootLayout = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_filter_page, null);
        contentView = rootLayout;
        // The row comes from the activity, not from rootLayout. Child 0 must be the seek bar and
        // child 1 the value label, or these casts fail.
        filterControls = (LinearLayout) activity.findViewById(ResourceIdsPrimary.filter_seek_layout);
        valueText = (TextView) filterControls.getChildAt(1);
        filterSeekBar = (FilterSeekBar) filterControls.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each drag step only updates the label and the filter object. The template is
                // re-filtered once, when the touch ends.
                valueText.setText(String.valueOf(progress));
                selectedFilter.setIntensity(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // appliedPosition goes along with the filter, so the photo or template can report
                // its category back to onAttach as the filter set position.
                templateView.setFilter(selectedFilter, appliedPosition);
            }
        });
        categoryList = (RecyclerView) contentView.findViewById(ResourceIdsPrimary.filter_set_recycler);
        int space = DensityUtils.dp2px(activity, 2.0f);
        categoryList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed; the filter list below
        // uses the same setup.
        categoryList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        appliedPosition = 0;
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        filterListContainer = (FrameLayout) contentView.findViewById(ResourceIdsPrimary.filter_recycler_layout);
        filterList = (RecyclerView) contentView.findViewById(ResourceIdsPrimary.filter_recycler);
        filterList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space, DensityUtils.dp2px(activity, 56.0f)));
        filterList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        // The back button goes through onClick to shouldCache, which returns from the filter list
        // to the categories.
        contentView.findViewById(ResourceIdsPrimary.filter_back).setOnClickListener(this);
    }

    public void setControlsVisible(boolean visible) {
        boolean show = false;
        // The row appears only when asked for and when the current filter is not the default, so
        // the default filter never gets an intensity control. Visibility 4 is View.INVISIBLE, so
        // the row keeps its space in the layout.
        if (visible && !selectedFilter.equals(filterManager.getDefaultFilter())) {
            show = true;
        }
        filterControls.setVisibility(show ? 0 : 4);
    }

    /** Goes back from the filter list to the category list; returns whether that was done. */
    @Override
    public boolean shouldCache() {
        // 0 is View.VISIBLE. When the filter list is not showing, there is nothing to go back to,
        // so the method returns false and changes nothing.
        if (filterListContainer.getVisibility() != 0) {
            return false;
        }
        ViewAnimUtils.switchView(categoryList, filterListContainer);
        // The seek bar belongs to a filter in the list being left, so it is hidden along with it.
        setControlsVisible(false);
        return true;
    }

    @Override
    public void onAttach() {
        int filterPosition;
        // A selected photo means the panel edits that photo's filter; with no selection it edits
        // the template's global filter.
        StitchPhoto photo = templateView.getSelectedPhoto();
        if (photo == null) {
            selectedFilter = templateView.getGlobalFilter() == null ? filterManager.getDefaultFilter() : templateView.getGlobalFilter();
            filterPosition = templateView.getGlobalFilterSetPosition();
        } else {
            selectedFilter = photo.getFilter() == null ? filterManager.getDefaultFilter() : photo.getFilter();
            filterPosition = photo.getFilterSetPosition();
        }
        // chosenPosition is not reset here. If the filter list was left open, it keeps its
        // category, and the check marks still compare against it.
        appliedPosition = filterPosition;
        categoryAdapter.refreshChecks();
        filterAdapter.refreshChecks();
        // The seek bar starts hidden on every attach and appears only after a filter tap.
        setControlsVisible(false);
    }

    @Override
    public void onClick(View v) {
        shouldCache();
    }

    /**
     * Reads the category list from filterManager.getPresets once, at construction. The single
     * highlight drawable is shared as the foreground of whichever cell is applied.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private Drawable highlight;
        private final List<FilterPreset> categories;

        CategoryAdapter() {
            categories = filterManager.getPresets();
            highlight = ContextCompat.getDrawable(activity, ColorIds.item_select_frame);
        }

        private void refreshChecks() {
            // The "check" payload makes the three-argument onBindViewHolder call only
            // updateSelection, so thumbnails and titles are not rebound.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_filter_set, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bindCategory(position);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind, which the super call routes to the
            // two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private ImageView thumbnail;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = (ImageView) itemView.findViewById(ResourceIdsPrimary.filter_set_thumb);
            title = (TextView) itemView.findViewById(ResourceIdsPrimary.filter_set_name);
        }

        public void bindCategory(int position) {
            FilterPreset category = categoryAdapter.categories.get(position);
            thumbnail.setImageResource(category.getIconRes());
            title.setText(category.getName());
            title.setBackgroundColor(category.getColor());
            updateSelection(position);
        }

        /**
         * The item root is cast to FrameLayout, so item_filter_set needs a FrameLayout root. The
         * frame marks the category of the applied filter, not the one being browsed.
         */
        public void updateSelection(int position) {
            ((FrameLayout) itemView).setForeground(appliedPosition == position ? categoryAdapter.highlight : null);
        }

        @Override
        public void onClick(View v) {
            // Category 0 has no filter list. Tapping it applies the default filter with
            // appliedPosition 0, or does nothing if that is already applied. Any other category
            // only opens its list and leaves the applied filter alone.
            if (getAdapterPosition() == 0) {
                if (appliedPosition != 0) {
                    appliedPosition = 0;
                    categoryAdapter.refreshChecks();
                    selectedFilter = filterManager.getDefaultFilter();
                    templateView.setFilter(selectedFilter, appliedPosition);
                    return;
                }
                return;
            }
            // notifyDataSetChanged rebinds on a later layout pass, so chosenPosition, set two
            // lines below, is already in place when bindFilter reads it.
            filterAdapter.setItems(filterManager.getFilterSet(getAdapterPosition()));
            // The same RecyclerView is reused for every category, so it is scrolled back to the
            // first item.
            filterList.scrollToPosition(0);
            chosenPosition = getAdapterPosition();
            ViewAnimUtils.switchView(categoryList, filterListContainer);
        }
    }

    /**
     * items stays null until the first category tap, and getItemCount reports 0 until then.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        private List<FilterItem> items;

        public FilterAdapter() {
        }

        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.bindFilter(position);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelectionState(position);
            }
        }

        /**
         * The list is stored as given. The check logic finds the selected filter in it with
         * indexOf, which relies on FilterItem equality.
         */
        public void setItems(List<FilterItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Also listens for downloads. assetKey ties the callbacks to the item currently bound; because
     * holders are recycled, callbacks for any other key are ignored.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private String assetKey;
        private ImageView icon;
        private ImageView checkMark;
        private TextView label;
        private DownloadProgressView progressView;

        FilterViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIdsPrimary.filter_thumb);
            checkMark = (ImageView) itemView.findViewById(ResourceIdsPrimary.filter_check);
            label = (TextView) itemView.findViewById(ResourceIdsPrimary.filter_name);
            progressView = (DownloadProgressView) itemView.findViewById(ResourceIdsPrimary.download_progress);
            itemView.setOnClickListener(this);
        }

        private void updateSelectionState(int position) {
            int textColor;
            // checked only when this filter is applied from the category currently shown
            if (filterAdapter.items.indexOf(selectedFilter) != position || appliedPosition != chosenPosition) {
                // 8 is View.GONE. Example: the applied filter is item 3 of category 2 and category
                // 5's list is open. chosenPosition 5 differs from appliedPosition 2, so item 3 of
                // category 5 gets no mark even though the index matches.
                checkMark.setVisibility(8);
                textColor = ColorRes.text_normal;
            } else {
                checkMark.setVisibility(0);
                textColor = ColorRes.text_selected;
            }
            label.setTextColor(ContextCompat.getColor(activity, textColor));
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            if (assetKey != null && assetKey.equals(key)) {
                progressView.setState(2);
                // Progress is current over total, e.g. 512 of 2048 gives 0.25. This is float
                // division, so a total of 0 gives NaN or Infinity rather than an exception.
                progressView.setProgress(((float) current) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String key) {
            if (assetKey != null && assetKey.equals(key)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        public void bindFilter(int position) {
            int progressState;
            // The check mark takes the colour of the category being browsed, matching that
            // category's title background in the category list.
            checkMark.setBackgroundColor(categoryAdapter.categories.get(chosenPosition).getColor());
            updateSelectionState(position);
            FilterItem filterItem = filterAdapter.items.get(position);
            if (filterItem instanceof DownloadableFilter) {
                assetKey = ((DownloadableFilter) filterItem).getKey();
                // State is read from DownloadManager on every bind, so a recycled holder shows the
                // state of its new item. With a null key, registration is skipped but the
                // manager's state is still used.
                progressState = DownloadManager.getState(assetKey);
                if (assetKey != null) {
                    AppCleaner.register(assetKey, this);
                }
            } else {
                assetKey = null;
                // Built-in filters need no download and use view state 3, the same state
                // onDownloadEnd sets when the manager reports 0.
                progressState = 3;
            }
            progressView.setState(progressState);
            int resId = filterItem.getThumbRes();
            icon.setImageResource(resId);
            // The name is looked up by the thumbnail resource id, so that id also keys the label.
            label.setText(filterManager.getFilterName(resId));
        }

        @Override
        public void onDownloadEnd(String key, int state) {
            if (assetKey != null && assetKey.equals(key)) {
                // Manager states and view states use different numbers. Manager 2 shows as 0 and
                // tells of the failure, manager 0 shows as 3, and anything else shows as 0.
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else if (state == 0) {
                    progressView.setState(3);
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            FilterItem filterItem = filterAdapter.items.get(getAdapterPosition());
            // Tapping the filter that is already applied from this category does not reapply it.
            // It only reopens the seek bar with the intensity already stored.
            if (selectedFilter.equals(filterItem) && appliedPosition == chosenPosition) {
                setControlsVisible(true);
                filterSeekBar.setProgress(selectedFilter.getIntensity());
                valueText.setText(String.valueOf(selectedFilter.getIntensity()));
                return;
            }
            if (filterItem instanceof DownloadableFilter) {
                DownloadableFilter fileFilterItem = (DownloadableFilter) filterItem;
                int progressState = DownloadManager.getState(fileFilterItem.getKey());
                // Manager states 1 and 2 make the tap do nothing. State 0 needs a network: it sets
                // the view to 1, starts the download and returns without applying. Any other state
                // falls through, and the filter is applied.
                if (progressState == 2 || progressState == 1) {
                    return;
                }
                if (progressState == 0) {
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtils.show(activity, StringRes.network_error);
                        return;
                    } else {
                        progressView.setState(1);
                        DownloadManager.startDownload(fileFilterItem.getKey(), this);
                        return;
                    }
                }
            }
            // Applying from a different category moves the frame in the category list to the
            // category being browsed.
            if (appliedPosition != chosenPosition) {
                appliedPosition = chosenPosition;
                categoryAdapter.refreshChecks();
            }
            selectedFilter = filterItem;
            // A newly chosen filter always starts at intensity 100, replacing any value kept on
            // that item from earlier.
            selectedFilter.setIntensity(100);
            setControlsVisible(true);
            filterSeekBar.setProgress(selectedFilter.getIntensity());
            valueText.setText(String.valueOf(selectedFilter.getIntensity()));
            // Redraws every mark so the previously checked item loses its tick before the template
            // is re-filtered.
            filterAdapter.refreshChecks();
            templateView.setFilter(selectedFilter, appliedPosition);
        }
    }
}

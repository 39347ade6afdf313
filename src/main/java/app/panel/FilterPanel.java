/*
 * Shows the filter picker page: a horizontal row of filter sets and, after a set other than the
 * first is tapped, a list of that set's filters that slides in over the row. Tapping a filter
 * downloads it first when needed, then makes it the current filter at intensity 100, writes it
 * with its set position into the shared configure object and calls activity.applyFilter. The seek
 * bar changes the current filter's intensity live and commits on release. Three fields carry the
 * state: currentFilter, setPosition (the set holding the applied filter) and selectedSetPosition
 * (the set whose filters are listed). Highlights are refreshed through a "check" payload so only
 * highlight views are rebound.
 */
package app.panel;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.List;

import decoration.SpaceItemDecoration2;
import download.DownloadManager;
import filter.DownloadableFilter;
import filter.FilterItem;
import downloader.AppCleaner;
import downloader.DownloadListener;
import filterset.FilterPreset;
import helper.ViewAnimUtils;
import manager.FilterManager;
import com.prisario.gallery.R;
import listener.SeekBarListener;
import ui.ViewPage;
import util.DensityUtils;
import util.NetworkUtils;
import util.ToastUtils;

public class FilterPanel extends ViewPage implements View.OnClickListener {

    /**
     * Shared editing state; filter choices are written here with their set position and read back
     * in onAttach.
     */
    private final MultiFitConfigure configure;


    private final MultiFitActivity activity;
    private final FilterManager filterManager;
    private FilterItem currentFilter;

    private TextView valueText;
    private LinearLayout seekBarLayout;
    private FilterSeekBar filterSeekBar;
    private RecyclerView setList;
    private FilterSetAdapter setAdapter;
    private FrameLayout filterPanel;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    /**
     * Index of the set whose filters the list shows, which can differ from setPosition while the
     * user browses.
     */
    private int selectedSetPosition;
    /**
     * Index of the set that holds the applied filter; it drives the set highlight and the filter
     * check mark.
     */
    private int setPosition;


    public FilterPanel(MultiFitActivity activity, MultiFitConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.filterManager = new FilterManager(activity);
        // initViews must run first because onAttach uses both adapters and sets currentFilter,
        // which setSeekBarVisible and the seek bar listener dereference.
        this.initViews();
        onAttach();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.multi_fit_filter, null);
        // The seek bar row comes from the activity's layout, not from contentView, so it stays
        // visible outside this page until setSeekBarVisible hides it. Child 0 must be the seek bar
        // and child 1 the value label.
        seekBarLayout = activity.findViewById(R.id.filter_seek_bar_layout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        filterSeekBar = ((FilterSeekBar) seekBarLayout.getChildAt(0));
        filterSeekBar.setOnSeekBarChangeListener(
            new SeekBarListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The filter is committed and re-rendered only on release; onProgressChanged
                    // below updates just the label and the filter's intensity.
                    configure.setFilter(currentFilter, setPosition);
                    activity.applyFilter();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    valueText.setText(String.valueOf(progress));
                    currentFilter.setIntensity(progress);
                }
            });
        setList = ((RecyclerView) contentView.findViewById(R.id.filter_set_list));
        int spacing = DensityUtils.dp2px(activity, 2.0F);
        setList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        setList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Placeholder only; onAttach replaces it with the configure value right after the
        // constructor finishes.
        this.setPosition = 0;
        this.setAdapter = new FilterSetAdapter();
        setList.setAdapter(setAdapter);
        filterPanel = contentView.findViewById(R.id.filter_list_layout);
        filterList = (RecyclerView) contentView.findViewById(R.id.filter_list);
        // The filter list gets an extra 56dp argument that the set list does not.
        filterList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing, DensityUtils.dp2px(activity, 56.0F)));
        filterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        contentView.findViewById(R.id.filter_list_close).setOnClickListener(this);
    }

    public void setSeekBarVisible(boolean show) {
        // The row is hidden with INVISIBLE rather than GONE, so its space stays reserved; it also
        // stays hidden for the default filter even when show is true.
        seekBarLayout.setVisibility(show && !currentFilter.equals(filterManager.getDefaultFilter()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean shouldCache() {
        // Returns true only when it backed out of an open filter list to the set row, hiding the
        // seek bar as well. Otherwise it returns false and does nothing.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.switchView(setList, filterPanel);
            setSeekBarVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach() {
        // Falls back to the default filter when configure holds none, so currentFilter is never
        // left null here. Both adapters are then refreshed from the restored set position.
        this.currentFilter = this.configure.getFilter() == null ? filterManager.getDefaultFilter() : this.configure.getFilter();
        this.setPosition = this.configure.getFilterSetPosition();
        setAdapter.refreshSets();
        filterAdapter.refreshChecks();
        setSeekBarVisible(false);
    }

    @Override
    public void onClick(View v) {
        // The close button reuses the back-out path of shouldCache.
        shouldCache();
    }

    private class FilterSetAdapter extends RecyclerView.Adapter<FilterSetHolder> {

        private final List<FilterPreset> sets;
        /**
         * Loaded once per adapter and shared by every set item as its highlight foreground.
         */
        private final Drawable selectedBackground = ContextCompat.getDrawable(activity, R.drawable.filter_set_selected);

        FilterSetAdapter() {
            this.sets = filterManager.getPresets();
        }

        private void refreshSets() {
            // Rebinds every item with the "check" payload, which routes to updateHighlight instead
            // of a full bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return sets.size();
        }

        @Override
        public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterSetHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter_set, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterSetHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                // With no payload, the base class forwards to the two-argument onBindViewHolder,
                // giving a full bind.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateHighlight(position);
            }
        }
    }

    private class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView nameText;

        public FilterSetHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.filter_set_thumb);
            nameText = itemView.findViewById(R.id.filter_set_name);
        }

        public void bind(int position) {
            FilterPreset setData = setAdapter.sets.get(position);
            thumbnail.setImageResource(setData.getIconRes());
            nameText.setText(setData.getName());
            nameText.setBackgroundColor(setData.getColor());
            updateHighlight(position);
        }

        /**
         * Highlights the set that holds the applied filter (setPosition), not the set being
         * browsed.
         */
        public void updateHighlight(int position) {
            ((FrameLayout) itemView).setForeground(setPosition == position ? setAdapter.selectedBackground : null);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Position 0 applies the default filter directly and opens no list; tapping it again
            // while it is already applied does nothing.
            if (adapterPosition == 0) {
                if (setPosition == 0) {
                    return;
                }
                setPosition = 0;
                setAdapter.refreshSets();
                currentFilter = filterManager.getDefaultFilter();
                configure.setFilter(currentFilter, setPosition);
                activity.applyFilter();
            } else {
                // Any other set only opens its filter list; the applied filter and setPosition do
                // not change until a filter is tapped.
                filterAdapter.setFilters(filterManager.getFilterSet(adapterPosition));
                filterList.scrollToPosition(0);
                selectedSetPosition = adapterPosition;
                ViewAnimUtils.switchView(setList, filterPanel);
            }
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {
        private List<FilterItem> filters;

        public FilterAdapter() {
        }

        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Stays at zero until a set has been opened, so refreshChecks from onAttach notifies
            // an empty range.
            return filters == null ? 0 : filters.size();
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        private void setFilters(List<FilterItem> filters) {
            this.filters = filters;
            // The whole list is replaced, so a full rebind is used instead of the "check" payload.
            notifyDataSetChanged();
        }
    }

    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumbnail;
        private TextView nameText;
        private ImageView selectedIcon;
        private DownloadProgressView progressView;
        /**
         * Key of the downloadable filter bound to this holder, or null. Because holders are
         * recycled, download callbacks are matched against it and ignored for other keys.
         */
        private String downloadKey;

        FilterHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumb);
            selectedIcon = itemView.findViewById(R.id.filter_selected);
            nameText = itemView.findViewById(R.id.filter_name);
            progressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
        }

        private void updateSelection(int position) {
            TextView view;
            // A filter is checked only if it is the current filter and the browsed set is the
            // applied set. For example, with the current filter at index 3 of set 2, item 3 is
            // checked while browsing set 2 but no item is checked while browsing set 1.
            if (filterAdapter.filters.indexOf(currentFilter) == position && setPosition == selectedSetPosition) {
                selectedIcon.setVisibility(View.VISIBLE);
                view = nameText;
                view.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            } else {
                selectedIcon.setVisibility(View.GONE);
                view = nameText;
                view.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
            }
        }

        @Override
        public void onDownloadProgress(String key, long downLoadLength, long totalLength) {
            if (downloadKey != null && downloadKey.equals(key)) {
                progressView.setState(2);
                // Fraction of bytes received: 50 of 200 gives 0.25.
                progressView.setProgress(((float) downLoadLength) / totalLength);
            }
        }

        @Override
        public void onDownloadEnd(String key, int state) {
            if (downloadKey != null && downloadKey.equals(key)) {
                // Download state 2 clears the progress view and reports the failure. Otherwise, state
                // 0 maps to view state 3 and every other state to view state 0.
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else {
                    progressView.setState(state == 0 ? 3 : 0);
                }
            }
        }

        @Override
        public void onDownloadStart(String key) {
            if (downloadKey != null && downloadKey.equals(key)) {
                progressView.setState(2);
                progressView.setProgress(0f);
            }
        }

        public void bind(int position) {
            // Tints the check icon with the colour of the set being browsed.
            selectedIcon.setBackgroundColor(setAdapter.sets.get(selectedSetPosition).getColor());
            updateSelection(position);
            FilterItem filterData = filterAdapter.filters.get(position);
            int stateValue;
            if (filterData instanceof DownloadableFilter) {
                downloadKey = ((DownloadableFilter) filterData).getKey();
                // A downloadable filter shows its download manager state, and the holder registers
                // as that key's listener. Built-in filters show view state 3 with no key.
                stateValue = DownloadManager.getState(downloadKey);
                if (downloadKey != null) {
                    AppCleaner.register(downloadKey, this);
                }
            } else {
                downloadKey = null;
                stateValue = 3;
            }
            progressView.setState(stateValue);
            int thumbRes = filterData.getThumbRes();
            thumbnail.setImageResource(thumbRes);
            // The display name is looked up by the thumbnail resource id.
            nameText.setText(filterManager.getFilterName(thumbRes));
        }

        @Override
        public void onClick(View v) {
            FilterItem filterData = filterAdapter.filters.get(getAdapterPosition());
            // Tapping the already applied filter only reveals the seek bar, keeping its current
            // intensity.
            if (currentFilter.equals(filterData) && setPosition == selectedSetPosition) {
                setSeekBarVisible(true);
                return;
            }
            if (filterData instanceof DownloadableFilter) {
                DownloadableFilter dl = (DownloadableFilter) filterData;
                int downLoadState = DownloadManager.getState(dl.getKey());
                // Download states 1 and 2 ignore the tap. In state 0 the tap starts a download,
                // after a connectivity check, and returns without applying the filter, so a later
                // tap applies it. Any other state falls through to apply.
                if (downLoadState == 2 || downLoadState == 1) {
                    return;
                } else {
                    if (downLoadState == 0) {
                        if (!NetworkUtils.isConnected(activity)) {
                            ToastUtils.show(activity, R.string.network_unavailable);
                            return;
                        }
                        progressView.setState(1);
                        DownloadManager.startDownload(dl.getKey(), this);
                        return;
                    }
                }
            }
            // Choosing a filter from another set moves the set highlight to the browsed set.
            if (setPosition != selectedSetPosition) {
                setPosition = selectedSetPosition;
                setAdapter.refreshSets();
            }
            currentFilter = filterData;
            // A newly chosen filter always starts at intensity 100, and the seek bar and label are
            // synced to it before the commit.
            currentFilter.setIntensity(100);
            setSeekBarVisible(true);
            filterSeekBar.setProgress(currentFilter.getIntensity());
            valueText.setText(String.valueOf(currentFilter.getIntensity()));
            filterAdapter.refreshChecks();
            configure.setFilter(currentFilter, setPosition);
            activity.applyFilter();
        }
    }
}

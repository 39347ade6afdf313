/*
 * Lets the user pick a color filter for the stitched image through two horizontal lists: a group
 * list, and a filter list for the tapped group that is swapped in where the group list was. The
 * first group skips the filter list and resets to the default filter. The panel holds the
 * selection state that both adapters and their holders share: currentFilter, appliedSet and
 * chosenSet. A seek bar in the activity's layout edits the current filter's intensity, and each
 * applied change goes to StitchView together with appliedSet.
 */
package stitch;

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

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.stitch.StitchView;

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

import java.util.List;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import ui.ViewPage;

public class FilterPanel extends ViewPage implements View.OnClickListener {

    private StitchActivity activity;
    private StitchView stitchView;

    private FrameLayout filterListContainer;
    private RecyclerView filterList;
    private TextView valueText;
    private FilterSeekBar seekBar;
    /**
     * The applied filter, read by the filter holders' selection check and written by the seek bar;
     * it must be non-null before setSeekBarVisible or any filter bind runs.
     */
    private FilterItem currentFilter;
    private LinearLayout seekBarContainer;
    private FilterAdapter filterAdapter;
    private FilterManager filterManager;
    // group listed in the filter list, and group of the applied filter
    private int chosenSet, appliedSet;
    private FilterGroupAdapter groupAdapter;
    private RecyclerView groupList;

    /**
     * filterManager must exist before initViews, because the group adapter reads its presets in
     * its constructor. onAttach must follow initViews, because it refreshes both adapters and sets
     * currentFilter before seek bar visibility is computed.
     */
    public FilterPanel(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        filterManager = new FilterManager(activity);
        initViews();
        onAttach();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.stitch_filter_page, null);
        // The seek bar row comes from the activity, not contentView; its first child is the bar
        // and its second the value label, and these casts depend on that order.
        seekBarContainer = activity.findViewById(ResourceIdsPrimary.filter_seek_layout);
        valueText = (TextView) seekBarContainer.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarContainer.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only changes the intensity in memory; the filter is sent to StitchView
                // once, when the touch ends.
                stitchView.setFilter(currentFilter, appliedSet);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Writes into whichever object currentFilter holds at that moment, so it must be
                // reassigned before the bar is moved for a new filter.
                currentFilter.setIntensity(progress);
            }
        });
        groupList = contentView.findViewById(ResourceIdsPrimary.filter_group_list);
        int spacing = DensityUtils.dp2px(activity, 2);
        groupList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        groupList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        appliedSet = 0;
        groupAdapter = new FilterGroupAdapter();
        groupList.setAdapter(groupAdapter);

        filterListContainer = contentView.findViewById(ResourceIdsPrimary.filter_list_layout);
        filterList = contentView.findViewById(ResourceIdsPrimary.filter_list);
        filterList.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing, DensityUtils.dp2px(activity, 56)));
        filterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        contentView.findViewById(ResourceIdsPrimary.filter_back).setOnClickListener(this);
    }

    /**
     * The row shows only when asked and when the current filter is not the default one, so the
     * default filter never gets an intensity control. INVISIBLE rather than GONE keeps the row's
     * space in the layout.
     */
    public void setSeekBarVisible(boolean visible) {
        seekBarContainer.setVisibility(visible && !currentFilter.equals(filterManager.getDefaultFilter()) ? View.VISIBLE :
                View.INVISIBLE);
    }

    /**
     * Returns true when the call was consumed by closing an open filter list. Returns false,
     * changing nothing, when the group list was already showing.
     */
    @Override
    public boolean shouldCache() {
        // an open filter list goes back to the group list
        if (filterListContainer.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.switchView(groupList, filterListContainer);
            setSeekBarVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach() {
        // Takes the selected photo's filter, or the view-wide filter when no photo is selected,
        // and falls back to the default filter when none is set; the group index always comes from
        // the same source as the filter.
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            currentFilter = stitchView.getFilter() == null ? filterManager.getDefaultFilter() : stitchView.getFilter();
            appliedSet = stitchView.getFilterSetPosition();
        } else {
            currentFilter = photo.getFilter() == null ? filterManager.getDefaultFilter() : photo.getFilter();
            appliedSet = photo.getFilterSetPosition();
        }
        // Payload refreshes only update the selection marks; before any group is opened the item
        // refresh covers zero rows.
        groupAdapter.refreshGroups();
        filterAdapter.refreshItems();
        setSeekBarVisible(false);
    }

    @Override
    public void onClick(View v) {
        shouldCache();
    }

    /**
     * Lists the presets; the row at appliedSet gets a shared selection drawable as its foreground.
     */
    private class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupHolder> {

        private final Drawable selectedForeground;
        private final List<FilterPreset> groups;

        FilterGroupAdapter() {
            groups = filterManager.getPresets();
            selectedForeground = ContextCompat.getDrawable(activity, ColorIds.selected_frame);
        }

        private void refreshGroups() {
            // The "check" payload routes to the payload overload of onBindViewHolder, which only
            // moves the selection frame instead of rebinding icon, name and color.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public void onBindViewHolder(FilterGroupHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterGroupHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public FilterGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterGroupHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_filter_group, parent, false));
        }
    }

    private class FilterGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView label;

        public FilterGroupHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(ResourceIdsPrimary.filter_group_icon);
            label = itemView.findViewById(ResourceIdsPrimary.filter_group_name);
        }

        public void bind(int position) {
            FilterPreset group = groupAdapter.groups.get(position);
            icon.setImageResource(group.getIconRes());
            label.setText(group.getName());
            label.setBackgroundColor(group.getColor());
            updateSelection(position);
        }

        /**
         * Sets or clears the foreground on the item root, which must be a FrameLayout for the cast
         * to hold; with appliedSet 2, for example, only the third group gets the frame.
         */
        public void updateSelection(int position) {
            ((FrameLayout) itemView).setForeground(appliedSet == position ? groupAdapter.selectedForeground : null);
        }

        @Override
        public void onClick(View v) {
            // The first group applies the default filter at once instead of opening a list;
            // tapping it while it is already applied does nothing.
            if (getAdapterPosition() == 0) {
                if (appliedSet == 0)
                    return;
                appliedSet = 0;
                groupAdapter.refreshGroups();
                currentFilter = filterManager.getDefaultFilter();
                stitchView.setFilter(currentFilter, appliedSet);
            } else {
                // Loads the tapped group's filters and rewinds the list. It records the group as
                // chosenSet, which the selection check and check mark color use, and swaps the
                // filter list in. appliedSet stays unchanged until a filter is actually picked.
                filterAdapter.setItems(filterManager.getFilterSet(getAdapterPosition()));
                filterList.scrollToPosition(0);
                chosenSet = getAdapterPosition();
                ViewAnimUtils.switchView(groupList, filterListContainer);
            }
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterItemHolder> {

        private List<FilterItem> items;

        public FilterAdapter() {}

        private void refreshItems() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Items are null until a group is opened, which counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(FilterItemHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FilterItemHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public FilterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterItemHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_filter, parent, false));
        }

        public void setItems(List<FilterItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class FilterItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView thumbnail;
        private ImageView checkMark;
        private TextView nameText;
        private DownloadProgressView progressView;
        /**
         * Key of the bound downloadable filter, or null for a built-in one; download callbacks
         * compare against it, so a recycled holder ignores events for a filter it no longer shows.
         */
        private String filterKey;

        FilterItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIdsPrimary.filter_thumb);
            checkMark = itemView.findViewById(ResourceIdsPrimary.filter_check);
            nameText = itemView.findViewById(ResourceIdsPrimary.filter_name);
            progressView = itemView.findViewById(ResourceIdsPrimary.download_progress);
            itemView.setOnClickListener(this);
        }

        private void updateSelection(int position) {
            // The check appears only when this row holds the current filter and the open group is
            // the applied one, so the same filter seen from another group is not marked. indexOf
            // gives -1 when the current filter is absent, which matches no row.
            if (filterAdapter.items.indexOf(currentFilter) == position && appliedSet == chosenSet) {
                checkMark.setVisibility(View.VISIBLE);
                nameText.setTextColor(ContextCompat.getColor(activity, ColorRes.text_selected));
            } else {
                checkMark.setVisibility(View.GONE);
                nameText.setTextColor(ContextCompat.getColor(activity, ColorRes.text_normal));
            }
        }

        @Override
        public void onDownloadProgress(String key, long current, long count) {
            // Progress is the fraction current/count: 300 of 1200, for example, gives 0.25.
            if (filterKey != null && filterKey.equals(key)) {
                progressView.setState(2);
                progressView.setProgress(current / (float) count);
            }
        }

        @Override
        public void onDownloadStart(String key) {
            if (filterKey != null && filterKey.equals(key)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        public void bind(int position) {
            checkMark.setBackgroundColor(groupAdapter.groups.get(chosenSet).getColor());
            updateSelection(position);
            // Built-in filters keep this state; downloadable ones take the DownloadManager state
            // for their key.
            int downloadStatus = 3;
            FilterItem item = filterAdapter.items.get(position);
            if (item instanceof DownloadableFilter) {
                DownloadableFilter downloadableFilter = (DownloadableFilter) item;
                filterKey = downloadableFilter.getKey();
                downloadStatus = DownloadManager.getState(filterKey);
                if (filterKey != null)
                    AppCleaner.register(filterKey, this);
            } else
                filterKey = null;
            progressView.setState(downloadStatus);
            int iconRes = item.getThumbRes();
            thumbnail.setImageResource(iconRes);
            // The display name is looked up by the thumbnail resource, not read from the item.
            nameText.setText(filterManager.getFilterName(iconRes));
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            if (filterKey != null && filterKey.equals(key)) {
                // End status 2 resets the view to state 0 and shows the failure notice; otherwise
                // status 0 maps to state 3 and any other status to state 0.
                if (status == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else
                    progressView.setState(status == 0 ? 3 : 0);
            }
        }

        @Override
        public void onClick(View v) {
            FilterItem filterItem = filterAdapter.items.get(getAdapterPosition());
            // Tapping the filter already applied in this group does not reapply it; it only
            // restores the seek bar to the stored intensity.
            if (currentFilter.equals(filterItem) && appliedSet == chosenSet) {
                seekBar.setProgress(currentFilter.getIntensity());
                valueText.setText(String.valueOf(currentFilter.getIntensity()));
                setSeekBarVisible(true);
                return;
            }
            // A downloadable filter is applied only when its state is none of 0, 1 and 2. States 1
            // and 2 ignore the tap, and state 0 starts the download and returns, so applying needs
            // a later tap.
            if (filterItem instanceof DownloadableFilter) {
                DownloadableFilter downloadableFilter = (DownloadableFilter) filterItem;
                int state = DownloadManager.getState(downloadableFilter.getKey());
                if (state == 2 || state == 1)
                    return;
                if (state == 0) {
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtils.show(activity, StringRes.network_error);
                        return;
                    }
                    // The progress view moves to state 1 at once, and this holder is passed as the
                    // download listener.
                    progressView.setState(1);
                    DownloadManager.startDownload(downloadableFilter.getKey(), this);
                    return;
                }
            }

            // Picking a filter from another group moves the applied group, so the group list's
            // selection frame is refreshed.
            if (appliedSet != chosenSet) {
                appliedSet = chosenSet;
                groupAdapter.refreshGroups();
            }
            currentFilter = filterItem;
            // A newly picked filter always starts at intensity 100, replacing any value it kept
            // from earlier use.
            currentFilter.setIntensity(100);
            setSeekBarVisible(true);
            // currentFilter was reassigned above, so any listener callback from setProgress writes
            // into the new filter.
            seekBar.setProgress(currentFilter.getIntensity());
            valueText.setText(String.valueOf(currentFilter.getIntensity()));
            filterAdapter.refreshItems();
            stitchView.setFilter(currentFilter, appliedSet);
        }
    }
}

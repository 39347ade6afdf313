/*
 * Edits a list of adjustment filters with a single seek bar. A horizontal list shows each filter's
 * icon, label and value, and the seek bar edits the filter that selectedIndex points to. Tapping a
 * row changes selectedIndex, re-tints all rows through a "check" payload, and loads that filter's
 * value, direction and track style into the seek bar. Each progress change writes the value into
 * the filter item and refreshes its row and the value text. The DecorationEffect built from the
 * same list goes to the configure object, and the preview is redrawn, only when a drag ends or the
 * reset control is tapped.
 */
package app.panel;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import adjust.ColorFilterItem;
import adjust.FilterCurveItem;
import filter.DecorationEffect;
import filter.FilterItem;
import helper.ColorPalette;
import listener.SeekBarListener;
import adjust.FilterHelper;
import ui.ViewPage;

public class FilterAdjustPanel extends ViewPage implements SeekBarListener {
    /**
     * FilterItem objects, indexed the same way as the adapter's icon and label lists.
     */
    private List filters;
    /**
     * Index into filters of the row being edited; it starts at 0, so the first filter is selected
     * at first.
     */
    private int selectedIndex;
    private MultiFitActivity multiFitActivity;
    private MultiFitConfigure configure;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private DecorationEffect adjustFilter;
    private LinearLayout toolsLayout;

    public FilterAdjustPanel(MultiFitActivity multiFitActivity, MultiFitConfigure multiFitConfigure) {
        super(multiFitActivity);
        this.multiFitActivity = multiFitActivity;
        this.configure = multiFitConfigure;
        this.filters = ColorPalette.createFilters(multiFitActivity);
        this.adjustFilter = new DecorationEffect((ArrayList) this.filters);
        initViews();
        // Runs after initViews because it fills in valueText and seekBar, which are set up there.
        onAttach();
    }

    private void initViews() {
        this.contentView = this.activity.getLayoutInflater().inflate(ResourceIdsSecondary.multi_fit_adjust_panel, null);
        // Taken from the activity layout, not the inflated content view. Child 0 is the reset
        // control, child 1 the seek bar and child 2 the value text, and the casts below rely on
        // this order.
        this.toolsLayout = (LinearLayout) this.activity.findViewById(ResourceIdsPrimary.adjust_seek_layout);

        // First child resets the selected adjustment to its default value
        this.toolsLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the seek bar to the selected filter's default value, then applies the
                // effect and redraws the preview at once, without waiting for a drag to end.
                FilterItem filterItem = (FilterItem) FilterAdjustPanel.this.filters.get(FilterAdjustPanel.this.selectedIndex);
                FilterAdjustPanel.this.seekBar.setValue(FilterHelper.getDefaultValue(filterItem));
                FilterAdjustPanel.this.configure.setAdjustFilter(FilterAdjustPanel.this.adjustFilter);
                FilterAdjustPanel.this.multiFitActivity.refreshPreview();
            }
        });
        this.valueText = (TextView) this.toolsLayout.getChildAt(2);
        this.seekBar = (FilterSeekBar) this.toolsLayout.getChildAt(1);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.filterList = (RecyclerView) this.contentView.findViewById(ResourceIdsPrimary.adjust_list);
        this.filterList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.filterList.setLayoutManager(linearLayoutManager);
        this.filterAdapter = new FilterAdapter();
        this.filterList.setAdapter(this.filterAdapter);

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying only here keeps the preview from redrawing on every intermediate progress
        // value.
        this.configure.setAdjustFilter(this.adjustFilter);
        this.multiFitActivity.refreshPreview();
    }


    @Override
    public void onAttach() {
        // Syncs the value text, the direction and the position of the seek bar with the selected
        // filter.
        FilterItem filterItem = (FilterItem) this.filters.get(this.selectedIndex);
        int progress = FilterHelper.getValue(filterItem);
        boolean bidirectional = FilterHelper.isReversed(filterItem);
        this.valueText.setText(FilterHelper.formatValue(progress, bidirectional));
        this.seekBar.setReversed(bidirectional);
        this.seekBar.setValue(progress);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Holds this panel's lock while it writes the value and refreshes the row and the text.
        synchronized (this) {
            FilterItem filterItem = (FilterItem) this.filters.get(this.selectedIndex);
            FilterHelper.setValue(filterItem, value);
            // With no payload, the row gets a full rebind.
            this.filterAdapter.notifyItemChanged(this.selectedIndex);
            this.valueText.setText(FilterHelper.formatValue(value, FilterHelper.isReversed(filterItem)));
        }
    }

    public void setVisible(boolean visible) {
        this.toolsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    class FilterAdapter extends RecyclerView.Adapter {
        /**
         * Both lists need an entry for every filter position, because rows index them directly.
         */
        private List icons = ColorPalette.getIcons(false);
        private List labels = ColorPalette.getLabels(false);
        private int selectedColor = ContextCompat.getColor(activity, ColorRes.selected);
        private int normalColor = ContextCompat.getColor(activity, ColorRes.unselected);

        FilterAdapter() {

        }

        private void notifyChecked() {
            // The "check" payload sends each row through updateState only, leaving its icon and
            // label as they were bound.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Zero rows while filters is null.
            return filters == null ? 0 : filters.size();
        }


        public void bindHolder(FilterViewHolder holder, int position) {
            holder.bindItem(position);
        }

        public void bindHolderWithPayload(FilterViewHolder holder, int position, List<Object> payloads) {
            // With no payload, the base class falls back to the two-argument onBindViewHolder,
            // which does the full bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((FilterViewHolder) viewHolder, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
            bindHolderWithPayload((FilterViewHolder) viewHolder, i, list);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            return new FilterViewHolder(layoutInflater.inflate(ResourceIdsSecondary.item_adjust, viewGroup, false));
        }
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView labelView;
        private TextView valueView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIdsPrimary.adjust_icon);
            labelView = itemView.findViewById(ResourceIdsPrimary.adjust_name);
            valueView = itemView.findViewById(ResourceIdsPrimary.adjust_value);
            itemView.setOnClickListener(this);
        }

        private void bindItem(int position) {
            iconView.setImageResource((Integer) filterAdapter.icons.get(position));
            labelView.setText((Integer) filterAdapter.labels.get(position));
            updateState(position);
        }

        /**
         * Tints the icon, label and value with the selected color on the chosen row and with the
         * normal color on every other row.
         */
        private void updateState(int position) {
            if (selectedIndex == position) {
                iconView.setColorFilter(filterAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(filterAdapter.selectedColor);
                valueView.setTextColor(filterAdapter.selectedColor);
            } else {
                iconView.setColorFilter(filterAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(filterAdapter.normalColor);
                valueView.setTextColor(filterAdapter.normalColor);
            }
            FilterItem filterItem = (FilterItem) filters.get(position);
            boolean hideValue = FilterHelper.isDefault(filterItem);
            // A row's value is hidden only when the row is not selected and its filter is at its
            // default; the selected row always shows its value.
            hideValue = selectedIndex != position && hideValue;
            valueView.setVisibility(hideValue ? View.INVISIBLE : View.VISIBLE);
            if (!hideValue) {
                final int value = FilterHelper.getValue(filterItem);
                final boolean hideAlphaIcon = FilterHelper.isReversed(filterItem);
                valueView.setText(FilterHelper.formatValue(value, hideAlphaIcon));
            }
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Set before notifyChecked so the rebound rows tint against the new selection.
            selectedIndex = adapterPosition;
            filterAdapter.notifyChecked();
            FilterItem filterItem = (FilterItem) filters.get(adapterPosition);
            int value = FilterHelper.getValue(filterItem);
            boolean hideAlphaIcon = FilterHelper.isReversed(filterItem);
            // Refreshes the tapped row's value view with the filter's formatted value.
            valueView.setText(FilterHelper.formatValue(value, hideAlphaIcon));
            seekBar.setReversed(hideAlphaIcon);
            seekBar.setValue(value);
            // Color and curve filters get their matching gradient and track mode 1; any other
            // filter gets track mode 0, and no gradient is set here.
            if (filterItem instanceof ColorFilterItem) {
                seekBar.setGradient(seekBar.getColorGradient());
            } else if (filterItem instanceof FilterCurveItem) {
                seekBar.setGradient(seekBar.getCurveGradient());
            } else {
                seekBar.setTrackMode(0);
                return;
            }
            seekBar.setTrackMode(1);
        }
    }
}

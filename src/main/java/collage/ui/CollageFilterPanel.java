/*
 * Shows a horizontal list of adjustment filters for the collage and drives a seek bar that edits
 * the value of the selected one. onAttach picks the DecorationEffect to edit: the selected photo's
 * own adjust filter, the collage-wide filter when no photo is selected, or a fresh set from
 * ColorPalette. Dragging the bar writes each progress value into the selected FilterItem and
 * refreshes its row. The effect is pushed to CollageView only when the drag ends or the reset
 * control is tapped. selectedIndex is shared by the panel, the adapter and every view holder, and
 * decides both which row is highlighted and which item the bar edits.
 */
package collage.ui;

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

import ui.ViewPage;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import adjust.ColorFilterItem;
import adjust.FilterCurveItem;
import filter.DecorationEffect;
import filter.FilterItem;
import helper.ColorPalette;
import listener.SeekBarListener;
import adjust.FilterHelper;

import java.util.ArrayList;
import java.util.List;

public class CollageFilterPanel extends ViewPage implements SeekBarListener {
    private CollageActivity activity3;
    private CollageView collageView;
    private LinearLayout filterContainer;
    private TextView valueText;
    private FilterSeekBar filterSeekBar;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    /**
     * Effect handed to CollageView.applyFilter; filters is either the list it was built from or
     * the list returned by its getFilters.
     */
    private DecorationEffect currentFilter;
    private List filters;
    /**
     * Index into filters of the item the bar edits; it starts at 0 and is kept across onAttach
     * calls, so reattaching reopens the last chosen filter.
     */
    private int selectedIndex;

    public CollageFilterPanel(CollageActivity act, CollageView layout) {
        super(act);
        activity3 = act;
        collageView = layout;
        // initViews must run first, because onAttach writes to the adapter, the value text and the
        // seek bar that it creates.
        initViews();
        onAttach();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.collage_filter_panel, null);
        // The seek row is looked up in the activity's layout rather than in contentView, and its
        // children are read by position: 0 is the reset control, 1 the FilterSeekBar and 2 the
        // value text.
        filterContainer = activity.findViewById(ResourceIdsPrimary.filter_seek_layout);
        filterContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset puts the selected item's default value on the bar and then reapplies the
                // whole effect to the collage.
                FilterItem item = (FilterItem) filters.get(selectedIndex);
                filterSeekBar.setValue(FilterHelper.getDefaultValue(item));
                collageView.applyFilter(currentFilter);
            }
        });
        valueText = (TextView) filterContainer.getChildAt(2);
        filterSeekBar = (FilterSeekBar) filterContainer.getChildAt(1);
        // This panel receives the bar's drag callbacks below.
        filterSeekBar.setOnSeekBarChangeListener(this);

        filterRecycler = contentView.findViewById(ResourceIdsPrimary.filter_list);
        filterRecycler.setHasFixedSize(true);
        LinearLayoutManager m = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(m);
        filterAdapter = new FilterAdapter();
        filterRecycler.setAdapter(filterAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rendering waits for the end of a drag; onProgressChanged only updates item values and
        // labels.
        collageView.applyFilter(currentFilter);
    }

    @Override
    public void onAttach() {
        // Three cases: with no selected photo, the collage-wide filter is used, or a new palette
        // if there is none; a selected photo with an adjust filter reuses that filter; any other
        // photo gets a new palette.
        StitchPhoto holder = collageView.getSelectedPhoto();

        if (holder == null) {
            if (collageView.getFilter() != null) {

                currentFilter = collageView.getFilter();
                filters = currentFilter.getFilters();

            } else {
                // A new palette is not given to CollageView here; it reaches the view only through
                // applyFilter after a drag or a reset.
                filters = ColorPalette.createFilters(activity);
                currentFilter = new DecorationEffect((ArrayList) filters);

            }
        } else if (holder.getAdjustFilter() != null) {

            currentFilter = (DecorationEffect) holder.getAdjustFilter();
            filters = currentFilter.getFilters();

        } else {
            filters = ColorPalette.createFilters(activity);
            currentFilter = new DecorationEffect((ArrayList) filters);

        }
        // Rows are rebound against the new list before the bar is synced to the item at
        // selectedIndex, which must be a valid index into that list.
        filterAdapter.notifyDataSetChanged();
        FilterItem current = (FilterItem) filters.get(selectedIndex);
        int value = FilterHelper.getValue(current);

        // The reversed flag feeds both the label format and the bar direction, so the two stay
        // consistent.
        boolean reversed = FilterHelper.isReversed(current);
        valueText.setText(FilterHelper.formatValue(value, reversed));
        filterSeekBar.setReversed(reversed);
        filterSeekBar.setValue(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean spu) {

        // Locks on the panel while the selected item's value, its row and the value text are
        // updated together.
        synchronized (this) {
            FilterItem current = (FilterItem) filters.get(selectedIndex);
            FilterHelper.setValue(current, progress);
            // Refreshes only the edited row, so its value label follows the drag.
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean reversed = FilterHelper.isReversed(current);
            valueText.setText(FilterHelper.formatValue(progress, reversed));
        }

    }

    public void setContainerVisible(boolean visible) {
        filterContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    class FilterAdapter extends RecyclerView.Adapter {

        /**
         * Icons and labels are read at the same positions as filters, so these lists need at least
         * as many entries as filters.
         */
        private List icons = ColorPalette.getIcons(false);
        private List labels = ColorPalette.getLabels(false);
        private int selectedColor;
        private int normalColor;

        public FilterAdapter() {
            selectedColor = ContextCompat.getColor(activity, ColorRes.selected_color);
            normalColor = ContextCompat.getColor(activity, ColorRes.normal_color);
        }

        private void refreshAllItems() {
            // The "check" payload sends each row through the payload branch of
            // bindItemWithPayloads, which only recolours it and updates its value label instead of
            // rebinding the icon and name.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // filters is still null while the adapter is built in initViews, before onAttach fills
            // it.
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int pos) {
            bindItem((FilterViewHolder) baseViewHolder, pos);
        }

        public void bindItem(FilterViewHolder holder, int i) {
            holder.bindContent(i);
        }

        public void bindItemWithPayloads(FilterViewHolder holder, int i, List list) {
            if (list.isEmpty()) {
                // With no payload, the base class falls back to the two-argument onBindViewHolder,
                // which gives a full bind through bindItem.
                super.onBindViewHolder(holder, i, list);
            } else {
                holder.updateSelectionState(i);
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FilterViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.filter_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position, List list) {
            bindItemWithPayloads((FilterViewHolder) baseViewHolder, position, list);
        }
    }


    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView label;
        private TextView valueLabel;

        public FilterViewHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIdsPrimary.filter_icon);
            label = view.findViewById(ResourceIdsPrimary.filter_name);
            valueLabel = view.findViewById(ResourceIdsPrimary.filter_value);
            view.setOnClickListener(this);
        }

        private void bindContent(int i) {
            icon.setImageResource((Integer) filterAdapter.icons.get(i));
            label.setText((Integer) filterAdapter.labels.get(i));
            updateSelectionState(i);
        }

        private void updateSelectionState(int i) {
            // The selected row uses selectedColor for the icon tint and both texts, and other rows
            // use normalColor; SRC_IN replaces the icon's colours while keeping its shape.
            if (selectedIndex == i) {
                icon.setColorFilter(filterAdapter.selectedColor, PorterDuff.Mode.SRC_IN);
                label.setTextColor(filterAdapter.selectedColor);
                valueLabel.setTextColor(filterAdapter.selectedColor);
            } else {
                icon.setColorFilter(filterAdapter.normalColor, PorterDuff.Mode.SRC_IN);
                label.setTextColor(filterAdapter.normalColor);
                valueLabel.setTextColor(filterAdapter.normalColor);
            }
            FilterItem current = (FilterItem) filters.get(i);
            // The value label is set invisible (4) only for an unselected item still at its
            // default value. Otherwise it is visible (0) and shows the formatted value, so the
            // selected row always shows its number.
            boolean showValue = FilterHelper.isDefault(current);
            showValue = selectedIndex != i && showValue;
            valueLabel.setVisibility(showValue ? 4 : 0);
            if (!showValue) {
                int v = FilterHelper.getValue(current);
                boolean reversed = FilterHelper.isReversed(current);
                valueLabel.setText(FilterHelper.formatValue(v, reversed));
            }
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            selectedIndex = pos;
            // Every row is recoloured because the previously selected row must lose its highlight.
            filterAdapter.refreshAllItems();
            FilterItem current = (FilterItem) filters.get(pos);
            int value = FilterHelper.getValue(current);
            boolean reversed = FilterHelper.isReversed(current);
            valueLabel.setText(FilterHelper.formatValue(value, reversed));
            filterSeekBar.setReversed(reversed);
            filterSeekBar.setValue(value);

            // Colour and curve items get a gradient track and track mode 1; any other item returns
            // early with track mode 0 and no gradient set.
            if (current instanceof ColorFilterItem) {
                filterSeekBar.setGradient(filterSeekBar.getColorGradient());
            } else if (current instanceof FilterCurveItem) {
                filterSeekBar.setGradient(filterSeekBar.getCurveGradient());
            } else {
                filterSeekBar.setTrackMode(0);
                return;
            }

            filterSeekBar.setTrackMode(1);
        }
    }
}

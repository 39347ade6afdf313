/*
 * Adjustment panel that lists the items of a DecorationEffect in a horizontal list and edits the
 * selected item's value with one shared seek bar. onAttach chooses the effect to edit: the
 * selected photo's adjust filter, or the template's global one when no photo is selected, or a
 * freshly built default set when the chosen source has none. Dragging the seek bar writes into the
 * selected item and updates that row's text as it moves. The whole effect is passed to the
 * template view only when tracking stops or the reset control is tapped. selectedIndex is shared
 * by the panel and every row: rows read it to draw the highlight, and a row click sets it and
 * restyles the seek bar.
 */
package app.template.panel;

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

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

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

public class TemplateFilterPanel extends ViewPage implements SeekBarListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateView;

    private LinearLayout seekBarContainer;
    private FilterSeekBar filterSeekBar;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;

    /**
     * The effect being edited; onAttach replaces it, and it is always passed whole to
     * templateView.applyFilter.
     */
    private DecorationEffect filterList;
    /**
     * Raw list of FilterItem objects, indexed by selectedIndex and by adapter position; it is null
     * before the first onAttach, and then the adapter reports zero rows.
     */
    private List filters;
    private TextView valueText;
    /**
     * Position in filters of the row that drives the seek bar. It starts at 0 and is kept across
     * onAttach calls, so the row chosen for one photo stays chosen for the next.
     */
    private int selectedIndex;

    public TemplateFilterPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        // The views must exist before onAttach, which writes into the adapter, the value label and
        // the seek bar.
        setupViews();
        onAttach();
    }

    private void setupViews() {

        this.contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_template_filter, null);

        // The seek bar strip is looked up in the activity layout, not in contentView, and its
        // children are read by index: reset control, seek bar, value label.
        seekBarContainer = activity.findViewById(ResourceIdsPrimary.fl_filter_container);
        seekBarContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset goes through the seek bar so the thumb shows the default value, then
                // reapplies the whole effect at once.
                FilterItem item = (FilterItem) filters.get(selectedIndex);
                filterSeekBar.setValue(FilterHelper.getDefaultValue(item));
                templateView.applyFilter(filterList);
            }
        });

        valueText = (TextView) seekBarContainer.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarContainer.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        filterRecycler = contentView.findViewById(ResourceIdsPrimary.list_filter);
        filterRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(linearLayoutManager);

        filterAdapter = new FilterAdapter();
        filterRecycler.setAdapter(filterAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applying only on release keeps the template from re-rendering on every progress step.
        templateView.applyFilter(filterList);
    }

    @Override
    public void onAttach() {
        StitchPhoto photo = this.templateView.getSelectedPhoto();
        if (photo == null) {
            if (this.templateView.getGlobalAdjustFilter() != null) {
                filterList = this.templateView.getGlobalAdjustFilter();
                filters = filterList.getFilters();
            } else {
                filters = ColorPalette.createFilters(activity);
                filterList = new DecorationEffect(((ArrayList) filters));
            }

        } else if (photo.getAdjustFilter() != null) {
            filterList = (DecorationEffect) photo.getAdjustFilter();
            filters = filterList.getFilters();
        } else {
            filters = ColorPalette.createFilters(activity);
            filterList = new DecorationEffect(((ArrayList) filters));
        }
        filterAdapter.notifyDataSetChanged();

        // The seek bar and value label are synced to the selected item of the newly chosen list,
        // and the item's reversed flag is passed to both the formatter and the seek bar.
        FilterItem filterItem = (FilterItem) filters.get(selectedIndex);
        int value = FilterHelper.getValue(filterItem);
        boolean isCover = FilterHelper.isReversed(filterItem);
        valueText.setText(FilterHelper.formatValue(value, isCover));
        filterSeekBar.setReversed(isCover);
        filterSeekBar.setValue(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUserTouch) {
        synchronized (this) {
            // Writes the value into the item, then rebinds only that row so its value text follows
            // the thumb.
            FilterItem filterItem = (FilterItem) filters.get(selectedIndex);
            FilterHelper.setValue(filterItem, progress);
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean isCover = FilterHelper.isReversed(filterItem);
            valueText.setText(FilterHelper.formatValue(progress, isCover));
        }
    }

    public void setPanelVisible(boolean visible) {
        // Only the seek bar strip is toggled; the filter list in contentView is not affected.
        seekBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Row with an icon, a label and a value text; clicking it makes its position the selected one.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView labelView;
        private TextView valueView;

        public FilterViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(ResourceIdsPrimary.iv_color_icon);
            labelView = itemView.findViewById(ResourceIdsPrimary.btn_color_title);
            valueView = itemView.findViewById(ResourceIdsPrimary.btn_color_value);
            itemView.setOnClickListener(this);
        }

        private void bindItem(int position) {
            // Icons and labels come from fixed ColorPalette lists indexed by position, so they
            // match filters only while both follow the same order.
            iconView.setImageResource((Integer) filterAdapter.iconIds.get(position));
            labelView.setText((Integer) filterAdapter.labelIds.get(position));
            updateSelection(position);
        }

        private void updateSelection(int position) {
            // The selected row is tinted with the selected colour and every other row with the
            // normal colour, applied to the icon and both texts.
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
            // Unselected rows still at their default value hide their number but keep their space
            // (INVISIBLE), while the selected row always shows its value, even at the default.
            boolean shouldHide = selectedIndex != position && FilterHelper.isDefault(filterItem);
            valueView.setVisibility(shouldHide ? View.INVISIBLE : View.VISIBLE);

            if (!shouldHide) {
                int value = FilterHelper.getValue(filterItem);
                boolean isCover = FilterHelper.isReversed(filterItem);
                valueView.setText(FilterHelper.formatValue(value, isCover));
            }
        }

        @Override
        public void onClick(View v) {
            // selectedIndex changes before the notify, so every row rebound by
            // notifySelectionChanged sees the new selection.
            int position = getAdapterPosition();
            selectedIndex = position;
            filterAdapter.notifySelectionChanged();

            FilterItem filterItem = (FilterItem) filters.get(position);
            int value = FilterHelper.getValue(filterItem);
            boolean isCover = FilterHelper.isReversed(filterItem);
            valueView.setText(FilterHelper.formatValue(value, isCover));

            filterSeekBar.setReversed(isCover);
            filterSeekBar.setValue(value);

            // Colour and curve items get a gradient track and track mode 1, while any other item
            // sets mode 0 and returns early, so only the gradient branches reach the last line.
            if (filterItem instanceof ColorFilterItem) {
                filterSeekBar.setGradient(filterSeekBar.getColorGradient());
            } else if (filterItem instanceof FilterCurveItem) {
                filterSeekBar.setGradient(filterSeekBar.getCurveGradient());
            } else {
                filterSeekBar.setTrackMode(0);
                return;
            }
            filterSeekBar.setTrackMode(1);
        }
    }

    /**
     * Row count follows filters, and all per-row data is read from the enclosing panel.
     */
    class FilterAdapter extends RecyclerView.Adapter {
        private List iconIds;
        private List labelIds;
        private int selectedColor;
        private int normalColor;

        public FilterAdapter() {
            iconIds = ColorPalette.getIcons(false);
            labelIds = ColorPalette.getLabels(false);
            selectedColor = ContextCompat.getColor(TemplateFilterPanel.this.activity, ColorRes.color_selected);
            normalColor = ContextCompat.getColor(TemplateFilterPanel.this.activity, ColorRes.color_unselected);
        }

        private void notifySelectionChanged() {
            // The non-empty "check" payload sends every row through bindItemPayload, which
            // repaints selection and value without setting the icon and label again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return TemplateFilterPanel.this.filters == null ? 0 : TemplateFilterPanel.this.filters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FilterViewHolder) holder, position);
        }

        public void bindItem(FilterViewHolder holder, int position) {
            holder.bindItem(position);
        }

        public void bindItemPayload(FilterViewHolder holder, int position, List payloads) {
            // With no payload, RecyclerView's base method calls the two-argument onBindViewHolder,
            // which does a full bindItem.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(TemplateFilterPanel.this.activity)
                    .inflate(ResourceIdsSecondary.item_text_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemPayload((FilterViewHolder) holder, position, payloads);
        }
    }
}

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
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import adjust.ColorFilterItem;
import adjust.FilterCurveItem;
import effect.DecorationEffect;
import effect.FilterItem;
import helper.ColorPalette;
import listener.SeekBarListener;
import tools.FilterHelper;
import ui.ViewPage;

public class TemplateFilterPanel extends ViewPage implements SeekBarListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateView;

    private LinearLayout seekBarContainer;
    private FilterSeekBar filterSeekBar;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;

    private DecorationEffect filterList;
    private List filters;
    private TextView valueText;
    private int selectedIndex;

    public TemplateFilterPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        setupViews();
        onAttach();
    }

    private void setupViews() {

        this.contentView = hostActivity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_template_filter, null);

        seekBarContainer = hostActivity.findViewById(ResourceIdsPrimary.fl_filter_container);
        seekBarContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem item = (FilterItem) filters.get(selectedIndex);
                filterSeekBar.setProgress(FilterHelper.getDefaultProgress(item));
                templateView.applyFilter(filterList);
            }
        });

        valueText = (TextView) seekBarContainer.getChildAt(2);
        filterSeekBar = (FilterSeekBar) seekBarContainer.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        filterRecycler = contentView.findViewById(ResourceIdsPrimary.list_filter);
        filterRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(linearLayoutManager);

        filterAdapter = new FilterAdapter();
        filterRecycler.setAdapter(filterAdapter);
    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        templateView.applyFilter(filterList);
    }

    @Override
    public void onAttach() {
        TemplatePhoto photo = this.templateView.getSelectedPhoto();
        if (photo == null) {
            if (this.templateView.getGlobalFilter() != null) {
                filterList = this.templateView.getGlobalFilter();
                filters = filterList.getFilters();
            } else {
                filters = ColorPalette.createFilters(hostActivity);
                filterList = new DecorationEffect(((ArrayList) filters));
            }

        } else if (photo.getAdjustFilter() != null) {
            filterList = (DecorationEffect) photo.getAdjustFilter();
            filters = filterList.getFilters();
        } else {
            filters = ColorPalette.createFilters(hostActivity);
            filterList = new DecorationEffect(((ArrayList) filters));
        }
        filterAdapter.notifyDataSetChanged();

        FilterItem filterItem = (FilterItem) filters.get(selectedIndex);
        int value = FilterHelper.getProgress(filterItem);
        boolean isCover = FilterHelper.isTwoWay(filterItem);
        valueText.setText(FilterHelper.formatProgress(value, isCover));
        filterSeekBar.setTwoWay(isCover);
        filterSeekBar.setProgress(value);
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress, boolean isUserTouch) {
        synchronized (this) {
            FilterItem filterItem = (FilterItem) filters.get(selectedIndex);
            FilterHelper.setProgress(filterItem, progress);
            filterAdapter.notifyItemChanged(selectedIndex);
            boolean isCover = FilterHelper.isTwoWay(filterItem);
            valueText.setText(FilterHelper.formatProgress(progress, isCover));
        }
    }

    public void setPanelVisible(boolean visible) {
        seekBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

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
            iconView.setImageResource((Integer) filterAdapter.iconIds.get(position));
            labelView.setText((Integer) filterAdapter.labelIds.get(position));
            updateSelection(position);
        }

        private void updateSelection(int position) {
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
            boolean shouldHide = selectedIndex != position && FilterHelper.isDefault(filterItem);
            valueView.setVisibility(shouldHide ? View.INVISIBLE : View.VISIBLE);

            if (!shouldHide) {
                int value = FilterHelper.getProgress(filterItem);
                boolean isCover = FilterHelper.isTwoWay(filterItem);
                valueView.setText(FilterHelper.formatProgress(value, isCover));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            selectedIndex = position;
            filterAdapter.notifySelectionChanged();

            FilterItem filterItem = (FilterItem) filters.get(position);
            int value = FilterHelper.getProgress(filterItem);
            boolean isCover = FilterHelper.isTwoWay(filterItem);
            valueView.setText(FilterHelper.formatProgress(value, isCover));

            filterSeekBar.setTwoWay(isCover);
            filterSeekBar.setProgress(value);

            if (filterItem instanceof ColorFilterItem) {
                filterSeekBar.setTrackDrawable(filterSeekBar.getColorTrackDrawable());
            } else if (filterItem instanceof FilterCurveItem) {
                filterSeekBar.setTrackDrawable(filterSeekBar.getCurveTrackDrawable());
            } else {
                filterSeekBar.setTrackStyle(0);
                return;
            }
            filterSeekBar.setTrackStyle(1);
        }
    }

    class FilterAdapter extends RecyclerView.Adapter {
        private List iconIds;
        private List labelIds;
        private int selectedColor;
        private int normalColor;

        public FilterAdapter() {
            iconIds = ColorPalette.getIconIds(false);
            labelIds = ColorPalette.getLabelIds(false);
            selectedColor = ContextCompat.getColor(TemplateFilterPanel.this.hostActivity, ColorRes.color_selected);
            normalColor = ContextCompat.getColor(TemplateFilterPanel.this.hostActivity, ColorRes.color_unselected);
        }

        private void notifySelectionChanged() {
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
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(TemplateFilterPanel.this.hostActivity)
                    .inflate(ResourceIdsSecondary.item_text_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemPayload((FilterViewHolder) holder, position, payloads);
        }
    }
}

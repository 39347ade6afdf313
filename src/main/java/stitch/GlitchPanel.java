/*
 * Picks a glitch effect for the stitched image from one horizontal list whose first entry means no
 * glitch and has its own icon and label. The selection lives in currentFilter: show() loads it
 * from the selected photo or StitchView, the holders compare against it and the seek bar edits it.
 * A change of effect goes to StitchView at once, and an intensity change goes when a seek bar drag
 * ends. The seek bar row is found in the activity layout and shows only for real glitch entries.
 */
package stitch;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.List;

import filter.FilterItem;
import helper.ColorPalette;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import glitch.GlitchFilterItem;
import panel.EditPanel;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

/**
 * Glitch effect panel. Entry 0 of the list is a "none" entry, and the code casts every other entry
 * to GlitchFilterItem.
 */
public class GlitchPanel implements EditPanel, View.OnClickListener {

    private StitchActivity activity;
    private StitchView stitchView;
    private RecyclerView list;
    private View view;
    private FilterSeekBar seekBar;
    private FilterItem currentFilter;
    /**
     * Raw list from ColorPalette; entries are cast to FilterItem when read and are compared by
     * equals against currentFilter.
     */
    private List filters;
    private TextView valueText;
    private LinearLayout seekBarContainer;
    private GlitchAdapter adapter;

    public GlitchPanel(StitchActivity activity, final StitchView stitchView) {
        this.activity = activity;
        this.stitchView = stitchView;
        view = activity.getLayoutInflater().inflate(ResourceIdsSecondary.stitch_glitch_panel, null);
        view.findViewById(ResourceIdsPrimary.close_button).setOnClickListener(this);
        filters = ColorPalette.getGlitchFilters(this.activity);
        // Child 0 of the activity's seek bar row is the bar and child 1 the value label.
        seekBarContainer = this.activity.findViewById(ResourceIdsPrimary.glitch_seek_layout);
        valueText = (TextView) seekBarContainer.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarContainer.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The effect with its edited intensity is sent again once per drag, when the touch
                // ends.
                stitchView.setGlitchFilter(currentFilter);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The "none" entry is not a GlitchFilterItem, so progress changes are dropped while it
                // is selected.
                if (!(currentFilter instanceof GlitchFilterItem))
                    return;
                ((GlitchFilterItem) currentFilter).setIntensity(progress);
                valueText.setText(String.valueOf(progress));
            }
        });
        int spacing = DensityUtils.dp2px(this.activity, 2);
        list = view.findViewById(ResourceIdsPrimary.glitch_list);
        list.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        list.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        adapter = new GlitchAdapter();
        list.setAdapter(adapter);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 152);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    /**
     * Closing returns to the activity's main panel and hides this panel's seek bar row.
     */
    @Override
    public void hide() {
        activity.showPanel();
        setSeekBarVisible(false);
    }

    /**
     * Visible only when requested and when the selection is a GlitchFilterItem, so the none entry
     * never shows it.
     */
    public void setSeekBarVisible(boolean visible) {
        seekBarContainer.setVisibility(visible && currentFilter instanceof GlitchFilterItem ? View.VISIBLE :
                View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        activity.dismissActionPanel();
    }

    @Override
    public void show() {
        // Reads the selected photo's glitch effect, or the view-wide one when no photo is
        // selected, and falls back to the none entry when none is set.
        StitchPhoto photo = stitchView.getCurrentPhoto();
        if (photo == null) {
            currentFilter = stitchView.getGlitchFilter() != null ? stitchView.getGlitchFilter() : (FilterItem) filters
                    .get(0);
        } else {
            currentFilter = photo.getGlitchFilter() != null ? photo.getGlitchFilter() : (FilterItem) filters.get(0);
        }
        adapter.refreshItems();
        // Bar and label are synced before the row is made visible, so they show the stored
        // intensity rather than the last value left in the bar.
        if (currentFilter instanceof GlitchFilterItem) {
            valueText.setText(String.valueOf(((GlitchFilterItem) currentFilter).getIntensity()));
            seekBar.setProgress(((GlitchFilterItem) currentFilter).getIntensity());
        }
        setSeekBarVisible(true);
    }

    class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView nameText;
        private ImageView checkMark;

        public GlitchHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIdsPrimary.glitch_icon);
            nameText = itemView.findViewById(ResourceIdsPrimary.glitch_name);
            checkMark = itemView.findViewById(ResourceIdsPrimary.glitch_check);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // the first entry has its own icon and label
            if (position == 0) {
                icon.setImageResource(ColorIds.ic_glitch_none);
                nameText.setText(StringRes.none);
            } else {
                FilterItem item = (FilterItem) filters.get(position);
                icon.setImageResource(item.getThumbRes());
                nameText.setText(item.getName());
            }
            updateSelection(position);
        }

        /**
         * Only a selected row changes its check mark's image and background; for other rows only
         * visibility changes, since the look of a hidden mark does not matter. The none row gets a
         * transparent background with the frame drawable, and other rows get the check icon on a
         * colored background.
         */
        public void updateSelection(int position) {
            checkMark.setVisibility(currentFilter.equals(filters.get(position)) ? View.VISIBLE : View.GONE);
            if (currentFilter.equals(filters.get(position))) {
                if (position == 0) {
                    checkMark.setBackgroundColor(Color.TRANSPARENT);
                    checkMark.setImageResource(ColorIds.selected_frame);
                } else {
                    checkMark.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.check_background));
                    checkMark.setImageResource(ColorIds.ic_glitch_check);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected entry again does nothing. Any other entry becomes current, the
            // check marks are refreshed and the effect is sent to StitchView.
            int currentPosition = getAdapterPosition();
            if (currentFilter.equals(filters.get(currentPosition)))
                return;
            currentFilter = (FilterItem) filters.get(currentPosition);
            adapter.refreshItems();
            // Entries after the first start again at their default intensity; currentFilter is set
            // first, so any listener callback from setProgress writes into the new entry.
            if (currentPosition != 0) {
                ((GlitchFilterItem) currentFilter).setIntensity(((GlitchFilterItem) currentFilter).getDefaultIntensity());
                seekBar.setProgress(((GlitchFilterItem) currentFilter).getDefaultIntensity());
                valueText.setText(String.valueOf(((GlitchFilterItem) currentFilter).getDefaultIntensity()));
            }
            stitchView.setGlitchFilter(currentFilter);
            // Called last so the row follows the new selection; it hides after the none entry is
            // chosen, for example.
            setSeekBarVisible(true);
        }
    }

    class GlitchAdapter extends RecyclerView.Adapter<GlitchHolder> {

        public GlitchAdapter() {}

        /**
         * The "check" payload makes the payload overload call updateSelection only, leaving icons
         * and names as bound.
         */
        private void refreshItems() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(GlitchHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(GlitchHolder holder, int position, List<Object> payloads) {
            // An empty payload list falls back to the base class, which calls the two-argument
            // overload and so a full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_glitch, parent, false));
        }
    }
}

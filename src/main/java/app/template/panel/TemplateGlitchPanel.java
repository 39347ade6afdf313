/*
 * Shows a horizontal list of glitch effects for the template editor and applies the tapped one
 * through templateView.setGlitchFilter. The first entry of the list from
 * ColorPalette.getGlitchFilters is drawn as "none" and is also the fallback when nothing is set.
 * show reads the current glitch from the selected photo or, without one, from the template's
 * global glitch, redraws the checks, and syncs the shared seek bar when the item is a
 * GlitchFilterItem. While dragging, intensity goes into the item; it reaches the template view
 * only when the drag ends.
 */
package app.template.panel;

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

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.List;

import decoration.SpaceItemDecoration2;
import panel.EditPanel;
import filter.FilterItem;
import glitch.GlitchFilterItem;
import helper.ColorPalette;
import listener.SeekBarListener;

/**
 * Driven through EditPanel calls (show, hide, getView, getHeight). The seek bar row it controls
 * belongs to the activity's layout, not to rootView.
 */
public class TemplateGlitchPanel implements EditPanel, View.OnClickListener {
    private GlitchAdapter glitchAdapter;
    private View rootView;
    private TemplateViewGroup templateView;
    private RecyclerView glitchList;
    private TemplateActivity activity;
    private List<FilterItem> glitches;
    private LinearLayout controls;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private FilterItem selectedGlitch;

    public TemplateGlitchPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        this.activity = activity;
        this.templateView = templateView;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_glitch_menu, null);
        rootView.findViewById(ResourceIdsPrimary.glitch_back).setOnClickListener(this);
        glitches = ColorPalette.getGlitchFilters(activity);
        // Child 0 of the activity's row must be the seek bar and child 1 the value label, or these
        // casts fail.
        controls = (LinearLayout) activity.findViewById(ResourceIdsPrimary.glitch_seek_layout);
        valueText = (TextView) controls.getChildAt(1);
        seekBar = (FilterSeekBar) controls.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a GlitchFilterItem has an intensity, so a drag while any other item is
                // selected changes neither the item nor the label.
                if (selectedGlitch instanceof GlitchFilterItem) {
                    ((GlitchFilterItem) selectedGlitch).setIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateView.setGlitchFilter(selectedGlitch);
            }
        });
        int space = DensityUtils.dp2px(activity, 2.0f);
        glitchList = (RecyclerView) rootView.findViewById(ResourceIdsPrimary.glitch_recycler);
        glitchList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        glitchList.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        glitchAdapter = new GlitchAdapter();
        glitchList.setAdapter(glitchAdapter);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 152.0f);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void hide() {
        // show disables touch on the template while the panel is open; here it is turned back on.
        templateView.setTouchEnabled(true);
        activity.restoreBottomBar();
        setControlsVisible(false);
        templateView.clearSelection();
    }

    public void setControlsVisible(boolean visible) {
        boolean show = false;
        // The row is shown only for a GlitchFilterItem, so choosing the "none" entry hides it.
        // Visibility 4 is View.INVISIBLE, so the row keeps its space.
        if (visible && (selectedGlitch instanceof GlitchFilterItem)) {
            show = true;
        }
        controls.setVisibility(show ? 0 : 4);
    }

    @Override
    public void onClick(View v) {
        // The back button set in the constructor is this listener's only source.
        activity.closeEditPanel();
    }

    @Override
    public void show() {
        templateView.setTouchEnabled(false);
        // Both branches fall back to entry 0, so selectedGlitch is never null after show, and
        // updateSelection and the click handler call equals on it unchecked.
        FilterItem filterItem = null;
        StitchPhoto photo = templateView.getSelectedPhoto();
        if (photo == null) {
            if (templateView.getGlobalGlitchFilter() != null) {
                filterItem = templateView.getGlobalGlitchFilter();
            } else {
                filterItem = glitches.get(0);
            }
        } else if (photo.getGlitchFilter() != null) {
            filterItem = photo.getGlitchFilter();
        } else {
            filterItem = glitches.get(0);
        }
        selectedGlitch = filterItem;
        glitchAdapter.refreshChecks();
        // The seek bar and label are synced before the row becomes visible, so it appears with the
        // stored value.
        if (selectedGlitch instanceof GlitchFilterItem) {
            valueText.setText(String.valueOf(((GlitchFilterItem) selectedGlitch).getIntensity()));
            seekBar.setProgress(((GlitchFilterItem) selectedGlitch).getIntensity());
        }
        setControlsVisible(true);
    }

    class GlitchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkMark;
        private ImageView icon;
        private TextView label;

        public GlitchViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIdsPrimary.glitch_icon);
            label = (TextView) itemView.findViewById(ResourceIdsPrimary.glitch_name);
            checkMark = (ImageView) itemView.findViewById(ResourceIdsPrimary.glitch_check);
            itemView.setOnClickListener(this);
        }

        public void bindGlitch(int position) {
            // the first item stands for no glitch effect
            if (position == 0) {
                icon.setImageResource(ColorIds.glitch_none);
                label.setText(StringRes.none);
            } else {
                FilterItem filterItem = glitches.get(position);
                icon.setImageResource(filterItem.getThumbRes());
                label.setText(filterItem.getName());
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // 0 is View.VISIBLE and 8 is View.GONE. Only the entry equal to selectedGlitch shows
            // the mark.
            checkMark.setVisibility(selectedGlitch.equals(glitches.get(position)) ? 0 : 8);
            if (selectedGlitch.equals(glitches.get(position))) {
                // The "none" entry is marked with the selection frame on a transparent background;
                // other entries get a tick on the glitch check colour.
                if (position == 0) {
                    checkMark.setBackgroundColor(0);
                    checkMark.setImageResource(ColorIds.item_select_frame);
                    return;
                }
                checkMark.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.glitch_check_background));
                checkMark.setImageResource(ColorIds.ic_check);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the entry that is already selected does nothing, so its current intensity is
            // kept.
            if (!selectedGlitch.equals(glitches.get(position))) {
                selectedGlitch = glitches.get(position);
                glitchAdapter.refreshChecks();
                // Only entries other than 0 are cast to GlitchFilterItem. Each of them restarts
                // from its default intensity, and the seek bar and label follow.
                if (position != 0) {
                    ((GlitchFilterItem) selectedGlitch).setIntensity(((GlitchFilterItem) selectedGlitch).getDefaultIntensity());
                    seekBar.setProgress(((GlitchFilterItem) selectedGlitch).getDefaultIntensity());
                    valueText.setText(String.valueOf(((GlitchFilterItem) selectedGlitch).getDefaultIntensity()));
                }
                templateView.setGlitchFilter(selectedGlitch);
                // Called after applying; for entry 0 it hides the row, since that entry only shows
                // the row if it is a GlitchFilterItem.
                setControlsVisible(true);
            }
        }
    }

    class GlitchAdapter extends RecyclerView.Adapter<GlitchViewHolder> {
        public GlitchAdapter() {
        }

        private void refreshChecks() {
            // The "check" payload makes the three-argument onBindViewHolder call only
            // updateSelection, so icons and names are not rebound.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return glitches == null ? 0 : glitches.size();
        }

        @Override
        public GlitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.item_glitch, parent, false));
        }

        @Override
        public void onBindViewHolder(GlitchViewHolder holder, int position) {
            holder.bindGlitch(position);
        }

        @Override
        public void onBindViewHolder(GlitchViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }
    }
}

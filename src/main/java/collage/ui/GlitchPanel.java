/*
 * Provides the glitch effect picker for the collage. It shows a horizontal list of glitch filters
 * from ColorPalette, with entry 0 drawn and handled specially, and an intensity seek bar taken
 * from the host activity's layout. The selection is kept in selectedGlitch. Tapping a different
 * row applies it through collageView.applyGlitch, and seek bar drags change the intensity, applied
 * when the drag ends. show turns the collage's preview mode off and loads the current glitch from
 * the selected photo or the collage; hide turns preview mode back on and redraws.
 */
package collage.ui;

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

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import filter.FilterItem;
import helper.ColorPalette;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import glitch.GlitchFilterItem;
import panel.EditPanel;

import java.util.List;

public class GlitchPanel implements EditPanel, View.OnClickListener {
    private CollageActivity hostActivity;
    private View panelView;
    private CollageView collageView;
    private LinearLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private TextView valueText;
    /**
     * Set by show and by row taps. The seek bar only acts on it when it is a GlitchFilterItem.
     */
    private FilterItem selectedGlitch;
    private List<FilterItem> glitchList;
    private RecyclerView glitchRecycler;
    private GlitchAdapter glitchAdapter;

    public GlitchPanel(CollageActivity collageActivity, CollageView collageView) {
        this.hostActivity = collageActivity;
        this.collageView = collageView;
        this.panelView = collageActivity.getLayoutInflater().inflate(ResourceIdsSecondary.x1, null);
        this.panelView.findViewById(ResourceIdsPrimary.m).setOnClickListener(this);
        this.glitchList = ColorPalette.getGlitchFilters(this.hostActivity);
        // The seek bar row comes from the activity layout, with the seek bar as child 0 and the
        // value label as child 1.
        this.seekBarLayout = (LinearLayout) this.hostActivity.findViewById(ResourceIdsPrimary.R3);
        this.valueText = (TextView) this.seekBarLayout.getChildAt(1);
        this.seekBar = (FilterSeekBar) this.seekBarLayout.getChildAt(0);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The collage is re-rendered once when the drag ends, using the intensity stored
                // during the drag.
                GlitchPanel.this.collageView.applyGlitch(GlitchPanel.this.selectedGlitch);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A selection that is not a GlitchFilterItem carries no intensity, so drags update
                // neither the filter nor the label.
                if (GlitchPanel.this.selectedGlitch instanceof GlitchFilterItem) {
                    ((GlitchFilterItem) GlitchPanel.this.selectedGlitch).setIntensity(progress);
                    GlitchPanel.this.valueText.setText(String.valueOf(progress));
                }
            }
        });
        int dp = DensityUtils.dp2px(this.hostActivity, 2.0f);
        this.glitchRecycler = (RecyclerView) this.panelView.findViewById(ResourceIdsPrimary.z5);
        this.glitchRecycler.addItemDecoration(new SpaceItemDecoration2(dp, true, false, dp, dp));
        this.glitchRecycler.setLayoutManager(new LinearLayoutManager(this.hostActivity, 0, false));
        this.glitchAdapter = new GlitchAdapter();
        this.glitchRecycler.setAdapter(this.glitchAdapter);
    }

    public void setPanelVisible(boolean visible) {
        LinearLayout linearLayout;
        int visibility;
        // The row is visible only when requested and when the selection carries an intensity;
        // otherwise it becomes INVISIBLE (4) and keeps its space.
        if (!visible || !(this.selectedGlitch instanceof GlitchFilterItem)) {
            linearLayout = this.seekBarLayout;
            visibility = 4;
        } else {
            linearLayout = this.seekBarLayout;
            visibility = 0;
        }
        linearLayout.setVisibility(visibility);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public int getHeight() {
        // A fixed 152 dp converted to pixels for the current screen density.
        return DensityUtils.dp2px(this.hostActivity, 152.0f);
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
    public void onClick(View view) {
        this.hostActivity.clearFontActions();
    }

    @Override
    public void show() {
        this.collageView.setPreviewMode(false);
        this.collageView.invalidate();
        StitchPhoto selectedPhoto = this.collageView.getSelectedPhoto();
        FilterItem filterItem;
        // A selected photo takes precedence, then the collage's own glitch. When neither has one,
        // entry 0 of glitchList is used, which needs the list to be non-empty.
        if (selectedPhoto == null) {
            if (this.collageView.getSelectedGlitch() != null) {
                filterItem = this.collageView.getSelectedGlitch();
            } else {
                filterItem = this.glitchList.get(0);
            }
        } else if (selectedPhoto.getGlitchFilter() != null) {
            filterItem = selectedPhoto.getGlitchFilter();
        } else {
            filterItem = this.glitchList.get(0);
        }
        this.selectedGlitch = filterItem;
        this.glitchAdapter.notifyGlitchesChanged();
        FilterItem current = this.selectedGlitch;
        // The label and seek bar are synced only for a GlitchFilterItem; for any other selection
        // they keep their previous values.
        if (current instanceof GlitchFilterItem) {
            this.valueText.setText(String.valueOf(((GlitchFilterItem) current).getIntensity()));
            this.seekBar.setValue(((GlitchFilterItem) this.selectedGlitch).getIntensity());
        }
        // Even when asked to show, setPanelVisible still hides the row unless the selection is a
        // GlitchFilterItem.
        setPanelVisible(true);
    }

    @Override
    public void hide() {
        // Turning preview mode back on and redrawing before hiding the seek bar returns the
        // collage to its normal rendering.
        this.collageView.setPreviewMode(true);
        this.collageView.invalidate();
        this.collageView.redraw();
        setPanelVisible(false);
    }

    @Override
    public View getView() {
        return this.panelView;
    }

    class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkView;
        private TextView nameView;
        private ImageView thumbView;

        public GlitchHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(ResourceIdsPrimary.V2);
            this.nameView = (TextView) view.findViewById(ResourceIdsPrimary.h7);
            this.checkView = (ImageView) view.findViewById(ResourceIdsPrimary.k3);
            view.setOnClickListener(this);
        }

        public void bindItem(int position) {
            // Row 0 uses a fixed icon and label instead of the thumbnail and name of the item at
            // that position.
            if (position == 0) {
                this.thumbView.setImageResource(ColorIds.D6);
                this.nameView.setText(StringRes.C2);
            } else {
                FilterItem filterItem = GlitchPanel.this.glitchList.get(position);
                this.thumbView.setImageResource(filterItem.getThumbRes());
                this.nameView.setText(filterItem.getName());
            }
            updateItemState(position);
        }

        public void updateItemState(int position) {
            int visibility;
            ImageView imageView;
            // The check shows only on the row whose item equals the selection. Row 0 gets a
            // transparent background and icon X4; other rows get color e as background and icon
            // E6. Rows that are not selected hide the check (GONE).
            if (GlitchPanel.this.selectedGlitch.equals(GlitchPanel.this.glitchList.get(position))) {
                visibility = 0;
                ImageView checkImage;
                int iconRes;
                if (position == 0) {
                    this.checkView.setBackgroundColor(0);
                    checkImage = this.checkView;
                    iconRes = ColorIds.X4;
                } else {
                    this.checkView.setBackgroundColor(ContextCompat.getColor(GlitchPanel.this.hostActivity, ColorRes.e));
                    checkImage = this.checkView;
                    iconRes = ColorIds.E6;
                }
                checkImage.setImageResource(iconRes);
                imageView = this.checkView;
            } else {
                imageView = this.checkView;
                visibility = 8;
            }
            imageView.setVisibility(visibility);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Tapping the row that is already selected does nothing. Any position other than 0 is
            // cast to GlitchFilterItem and reset to its default intensity, with the seek bar and
            // label synced; row 0 skips this step. The glitch is then applied and the seek bar row
            // re-evaluated.
            if (!GlitchPanel.this.selectedGlitch.equals(GlitchPanel.this.glitchList.get(adapterPosition))) {
                GlitchPanel.this.selectedGlitch = GlitchPanel.this.glitchList.get(adapterPosition);
                GlitchPanel.this.glitchAdapter.notifyGlitchesChanged();
                if (adapterPosition != 0) {
                    ((GlitchFilterItem) GlitchPanel.this.selectedGlitch).setIntensity(((GlitchFilterItem) GlitchPanel.this.selectedGlitch).getDefaultIntensity());
                    GlitchPanel.this.seekBar.setValue(((GlitchFilterItem) GlitchPanel.this.selectedGlitch).getDefaultIntensity());
                    GlitchPanel.this.valueText.setText(String.valueOf(((GlitchFilterItem) GlitchPanel.this.selectedGlitch).getDefaultIntensity()));
                }
                GlitchPanel.this.collageView.applyGlitch(GlitchPanel.this.selectedGlitch);
                GlitchPanel.this.setPanelVisible(true);
            }
        }
    }

    class GlitchAdapter extends RecyclerView.Adapter<GlitchHolder> {
        public GlitchAdapter() {
        }

        private void notifyGlitchesChanged() {
            // The "check" payload makes rows rebind only their check state, not their thumbnail or
            // name.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public GlitchHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GlitchHolder(LayoutInflater.from(GlitchPanel.this.hostActivity).inflate(ResourceIdsSecondary.k0, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(GlitchHolder glitchHolder, int position) {
            glitchHolder.bindItem(position);
        }

        @Override
        public void onBindViewHolder(GlitchHolder glitchHolder, int position, List<Object> list) {
            // An empty payload list goes to the base class, which calls the full bind; otherwise
            // only the check state is refreshed.
            if (list.isEmpty()) {
                super.onBindViewHolder(glitchHolder, position, list);
            } else {
                glitchHolder.updateItemState(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports no rows.
            if (GlitchPanel.this.glitchList == null) {
                return 0;
            }
            return GlitchPanel.this.glitchList.size();
        }
    }
}

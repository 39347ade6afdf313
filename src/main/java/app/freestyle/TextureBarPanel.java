/*
 * Edit panel that applies a texture to the freestyle view, either to the selected item or to the
 * whole view when nothing is selected. The list comes from ColorPalette: entry 0 stands for no
 * texture and is drawn with a fixed icon and label, and later entries are treated as adjustable
 * and start at their default intensity when chosen. show() reads the texture in use and syncs the
 * list and the seek bar. A tap applies the new texture at once, while the seek bar changes its
 * intensity and reapplies it when the touch ends. hide() clears the selection and hides the bar.
 */
package app.freestyle;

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

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import app.ids.ColorIds;
import app.ids.ColorRes;
import resources.LayoutRes;
import resources.StringRes;
import ids.ViewIds;

import item.FreestyleItem;
import filter.FilterItem;
import helper.ColorPalette;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import texture.AdjustableFilterItem;
import panel.EditPanel;

import java.util.List;

public class TextureBarPanel implements EditPanel, View.OnClickListener {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private View rootView;
    private FilterItem currentItem;
    /**
     * List from ColorPalette. Index 0 is the no-texture entry, and every later index is cast to
     * AdjustableFilterItem when tapped.
     */
    private List items;
    private LinearLayout bottomLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView recyclerView;
    private TextureAdapter adapter;

    public TextureBarPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.layout_freestyle_texture, null);
        rootView.findViewById(ViewIds.texture_close).setOnClickListener(this);
        items = ColorPalette.getFilterItems(this.activity);
        // The seek row sits in the activity layout; child 0 must be the seek bar and child 1 the
        // value text.
        bottomLayout = this.activity.findViewById(ViewIds.texture_seek_layout);
        valueText = (TextView) bottomLayout.getChildAt(1);
        seekBar = (FilterSeekBar) bottomLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                freeStyleView.setTexture(currentItem);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable textures have an intensity; for any other texture, dragging
                // changes nothing.
                if (currentItem instanceof AdjustableFilterItem) {
                    ((AdjustableFilterItem) currentItem).setIntensity(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }
        });
        int spacing = DensityUtils.dp2px(this.activity, 2.0f);
        recyclerView = rootView.findViewById(ViewIds.texture_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        adapter = new TextureAdapter();
        recyclerView.setAdapter(adapter);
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
        // Fixed height of 152 dp, converted to pixels for the screen density.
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
        // Leaving restores the top panel, hides the seek bar and clears the view's selection.
        activity.showTopPanel();
        setBottomVisible(false);
        freeStyleView.setSelected(null);
    }

    public void setBottomVisible(boolean shouldUserVisible) {
        // The bar is visible only when requested and the current texture is adjustable; otherwise
        // it becomes INVISIBLE and keeps its space in the layout.
        bottomLayout.setVisibility(shouldUserVisible && currentItem instanceof AdjustableFilterItem
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        activity.cancelOperation();
    }

    @Override
    public void show() {
        FreestyleItem item = freeStyleView.getSelected();
        if (item == null) {
            // Falls back to entry 0 when neither the selected item nor the view has a texture.
            currentItem = freeStyleView.getTexture() != null ? freeStyleView.getTexture() : (FilterItem) items.get(0);
        } else {
            currentItem = item.getTexture() == null ? (FilterItem) items.get(0) : item.getTexture();
        }
        adapter.refreshAll();
        // The bar is synced to the stored intensity only for adjustable textures. Otherwise it
        // keeps its last values, and setBottomVisible hides it.
        if (currentItem instanceof AdjustableFilterItem) {
            valueText.setText(String.valueOf(((AdjustableFilterItem) currentItem).getIntensity()));
            seekBar.setProgress(((AdjustableFilterItem) currentItem).getIntensity());
        }
        setBottomVisible(true);
    }

    class TextureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView label;
        private ImageView checkMark;

        public TextureHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.texture_thumb);
            label = itemView.findViewById(ViewIds.texture_name);
            checkMark = itemView.findViewById(ViewIds.texture_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the texture already in use does nothing, so its adjusted intensity is kept.
            if (currentItem.equals(items.get(position))) {
                return;
            }
            currentItem = (FilterItem) items.get(position);
            adapter.refreshAll();
            // Any entry after 0 is reset to its default intensity, and the bar and text follow it.
            // Entry 0 skips this step and leaves the bar values unchanged.
            if (position != 0) {
                ((AdjustableFilterItem) currentItem).setIntensity(((AdjustableFilterItem) currentItem).getDefaultIntensity());
                seekBar.setProgress(((AdjustableFilterItem) currentItem).getDefaultIntensity());
                valueText.setText(String.valueOf(((AdjustableFilterItem) currentItem).getDefaultIntensity()));
            }
            // Unlike a seek bar drag, a tap applies the texture to the view immediately.
            freeStyleView.setTexture(currentItem);
            setBottomVisible(true);
        }

        public void bind(int position) {
            // Entry 0 is drawn with fixed no-texture resources rather than from its item.
            if (position == 0) {
                thumbnail.setImageResource(ColorIds.texture_none);
                label.setText(StringRes.none);
            } else {
                FilterItem item = (FilterItem) items.get(position);
                thumbnail.setImageResource(item.getThumbRes());
                label.setText(item.getName());
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (currentItem.equals(items.get(position))) {
                checkMark.setVisibility(View.VISIBLE);
                // A selected no-texture entry shows only a border image on a transparent
                // background. Other selected entries show a check mark on the check background
                // colour.
                if (position == 0) {
                    checkMark.setBackgroundColor(Color.TRANSPARENT);
                    checkMark.setImageResource(ColorIds.selected_border);
                } else {
                    checkMark.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.check_background));
                    checkMark.setImageResource(ColorIds.texture_check_mark);
                }
            } else {
                checkMark.setVisibility(View.GONE);
            }
        }
    }

    class TextureAdapter extends RecyclerView.Adapter<TextureHolder> {

        private void refreshAll() {
            // The "check" payload limits the rebind to updateSelection; an empty payload list does
            // a full bind through bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public TextureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextureHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_texture, parent, false));
        }

        @Override
        public void onBindViewHolder(TextureHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(TextureHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}

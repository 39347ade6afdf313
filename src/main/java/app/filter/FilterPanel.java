/*
 * Builds an editor panel for picking a photo filter in two steps: a horizontal list of categories
 * from FilterManager and, for any category but the first, a second horizontal list of that
 * category's effects shown in its place. Choosing an effect applies it through the EditorCallback
 * and shows an intensity seek bar that lives in the callback's panel root. Choosing the first
 * category restores the default filter instead. All inner classes share two indices:
 * selectedCategory is the category whose effect is applied and highlighted, and selectedPosition
 * is the category being browsed. An effect whose DownloadManager state is 0 starts a download
 * instead of being applied.
 */
package app.filter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.panel.EditorCallback;
import app.ids.ColorIds;
import app.ids.ColorRes;
import com.prisario.gallery.R;
import resources.StringRes;

import util.DensityUtils;
import util.NetworkUtils;
import util.ToastUtils;

import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.List;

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
import ui.ViewPage;

public class FilterPanel extends ViewPage implements View.OnClickListener {
    private LinearLayout seekBarContainer;
    private FilterManager dataManager;
    private RecyclerView effectList;

    private TextView valueText;
    private FilterSeekBar seekBar;

    private CategoryAdapter categoryAdapter;
    private EffectAdapter effectAdapter;
    private FrameLayout categoryPanel;
    private RecyclerView effectRecycler;
    private EditorCallback callback;

    /**
     * Index of the category whose effect is applied and whose row carries the highlight; it stays
     * 0 until an effect from another category is chosen.
     */
    private int selectedCategory;
    /**
     * The applied effect, used by the seek listener and the click handlers without null checks, so
     * it starts as the default filter rather than null.
     */
    private FilterItem currentEffect;
    /**
     * Index of the category whose effects are loaded into effectAdapter; it can differ from
     * selectedCategory while the user browses without choosing anything.
     */
    private int selectedPosition;

    public FilterPanel(AppCompatActivity activity, EditorCallback callback) {
        super(activity);
        this.callback = callback;
        // dataManager must be set before initViews, because building CategoryAdapter there reads
        // dataManager.getPresets() in its field initializer.
        this.dataManager = new FilterManager(activity);
        this.currentEffect = dataManager.getDefaultFilter();
        initViews();
    }

    private void initViews() {
        this.contentView = activity.getLayoutInflater().inflate(R.layout.panel_effect, null);
        effectList = contentView.findViewById(R.id.lv_effect_list);
        // 2 dp of spacing, shared by both item decorations.
        int halfSpacing = DensityUtils.dp2px(activity, 2.0f);
        SpaceItemDecoration2 spacing = new SpaceItemDecoration2(halfSpacing, true, false, halfSpacing, halfSpacing);
        effectList.addItemDecoration(spacing);
        effectList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.selectedCategory = 0;
        categoryAdapter = new CategoryAdapter();
        effectList.setAdapter(categoryAdapter);
        this.categoryPanel = contentView.findViewById(R.id.fl_effects);

        effectRecycler = contentView.findViewById(R.id.rv_effects);
        effectRecycler.addItemDecoration(
                new SpaceItemDecoration2(halfSpacing, true, false, halfSpacing, halfSpacing,
                        DensityUtils.dp2px(activity, 56.0f)));
        effectRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new EffectAdapter();
        effectRecycler.setAdapter(effectAdapter);
        contentView.findViewById(R.id.tool_go_back).setOnClickListener(this);
        // The seek bar row belongs to the callback's panel root, not to this page's content view;
        // the casts below need its first child to be the FilterSeekBar and its second the value
        // TextView.
        seekBarContainer = callback.getPanelRoot().findViewById(R.id.ll_progress);
        valueText = (TextView) seekBarContainer.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarContainer.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // Each progress change writes the value into the applied effect and asks the callback
            // to redraw, so the shown number, the effect's intensity and the preview stay in step.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                currentEffect.setIntensity(progress);
                callback.refreshPreview();
            }
        });
    }

    /**
     * The bar is shown only when it is requested and an effect other than the default is applied;
     * INVISIBLE rather than GONE keeps the row's space in the layout.
     */
    public void setSeekBarVisible(boolean visible) {
        View target;
        if (visible && !currentEffect.equals(dataManager.getDefaultFilter())) {
            target = seekBarContainer;
            target.setVisibility(View.VISIBLE);
        } else {
            target = seekBarContainer;
            target.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back step: when the effect list is showing, this switches back to the category list, hides
     * the seek bar and returns true; from the category list it does nothing and returns false.
     */
    @Override
    public boolean shouldCache() {
        if (categoryPanel.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.switchView(effectList, categoryPanel);
            setSeekBarVisible(false);
            return true;
        }
        return false;
    }

    /**
     * The back button in the content view reuses the same step.
     */
    @Override
    public void onClick(View v) {
        shouldCache();
    }

    /**
     * Reads the presets from FilterManager once, when the adapter is built; CategoryViewHolder
     * treats position 0 as the reset-to-default entry.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        private final List items = dataManager.getPresets();

        private final Drawable highlightDrawable = ContextCompat.getDrawable(activity, ColorIds.category_highlight);

        private void refreshItems() {
            // Rebinds every row with the "check" payload, which goes through bindCategoryPayload
            // and redraws only the highlight, not the icon and name.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindCategory(final CategoryViewHolder aViewHolder, final int aPosition) {
            aViewHolder.bind(aPosition);
        }

        public void bindCategoryPayload(final CategoryViewHolder aViewHolder, final int aPosition, List aPayloads) {
            // An empty payload list means a full bind; the base implementation forwards it to the
            // two-argument onBindViewHolder, which calls bind.
            if (aPayloads.isEmpty()) {
                super.onBindViewHolder(aViewHolder, aPosition, aPayloads);
            } else {
                aViewHolder.updateHighlight(aPosition);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder aViewHolder, int aPosition) {
            bindCategory((CategoryViewHolder) aViewHolder, aPosition);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.menu_item_effect_category, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            bindCategoryPayload((CategoryViewHolder) viewHolder, position, payloads);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.iv_effect_category);
            nameText = itemView.findViewById(R.id.tv_effect_category);
        }

        public void bind(int aPosition) {
            FilterPreset category = (FilterPreset) categoryAdapter.items.get(aPosition);
            thumbnail.setImageResource(category.getIconRes());
            nameText.setText(category.getName());
            nameText.setBackgroundColor(category.getColor());
            updateHighlight(aPosition);
        }

        /**
         * Only the row at selectedCategory gets the highlight foreground; the cast needs the item
         * layout's root to be a FrameLayout.
         */
        public void updateHighlight(int aPosition) {
            ((FrameLayout) itemView).setForeground(selectedCategory == aPosition ? categoryAdapter.highlightDrawable : null);
        }

        /**
         * Position 0 applies the default filter at once, and returns early if it is already
         * selected so that the callback is not called again. Any other category only loads its
         * effects and opens the effect list; selectedCategory and the highlight change later, when
         * an effect in it is chosen.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == 0) {
                if (selectedCategory == 0) {
                    return;
                }
                selectedCategory = 0;
                categoryAdapter.refreshItems();
                currentEffect = dataManager.getDefaultFilter();
                callback.applyEffect(currentEffect);
            } else {
                effectAdapter.setItems(dataManager.getFilterSet(getAdapterPosition()));
                effectRecycler.scrollToPosition(0);
                selectedPosition = getAdapterPosition();
                ViewAnimUtils.switchView(effectList, categoryPanel);
            }
        }
    }

    /**
     * Items stay null until a category is first opened; getItemCount reports that as zero rows.
     */
    private class EffectAdapter extends RecyclerView.Adapter {

        private List<FilterItem> items;

        private void refreshItems() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void bindEffectItem(final EffectViewHolder aViewHolder, final int aPosition) {
            aViewHolder.bindItem(aPosition);
        }

        /**
         * A non-empty payload, as sent by refreshItems, redraws only the selection mark.
         */
        public void bindEffectItemPayload(final EffectViewHolder aViewHolder, final int aPosition, List aPayloads) {
            if (aPayloads.isEmpty()) {
                super.onBindViewHolder(aViewHolder, aPosition, aPayloads);
            } else {
                aViewHolder.updateSelection(aPosition);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder aViewHolder, int aPosition) {
            bindEffectItem((EffectViewHolder) aViewHolder, aPosition);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.menu_item_effect, viewGroup, false));
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            bindEffectItemPayload((EffectViewHolder) viewHolder, position, payloads);
        }
    }

    /**
     * Rows are recycled, so currentKey records which downloadable effect this row shows now; each
     * download callback compares its key with it and ignores events for other effects.
     */
    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumbnail;
        private ImageView selectedIndicator;
        private TextView nameText;
        private DownloadProgressView progressView;
        private String currentKey;

        EffectViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_effect_thumbnail);
            this.selectedIndicator = view.findViewById(R.id.iv_selected_icon);
            this.nameText = view.findViewById(R.id.tv_effect_name);
            this.progressView = view.findViewById(R.id.view_progress);
            view.setOnClickListener(this);
        }

        private void updateSelection(int aPosition) {
            TextView tv;
            AppCompatActivity activity;
            int colorRes;
            // A row is marked only if it holds the applied effect, matched by equals through
            // indexOf, and the browsed category is the applied one. Example: with effect 3 of
            // category 2 applied, browsing category 4 marks no row, even if an equal effect sits
            // at index 3 there.
            if (effectAdapter.items.indexOf(currentEffect) == aPosition && selectedCategory == selectedPosition) {
                selectedIndicator.setVisibility(View.VISIBLE);
                tv = nameText;
                activity = FilterPanel.this.activity;
                colorRes = ColorRes.selected_text;
            } else {
                selectedIndicator.setVisibility(View.GONE);
                tv = nameText;
                activity = FilterPanel.this.activity;
                colorRes = ColorRes.normal_text;
            }
            tv.setTextColor(ContextCompat.getColor(activity, colorRes));
        }

        @Override
        public void onDownloadProgress(String key, long progress, long total) {
            if (currentKey != null && currentKey.equals(key)) {
                progressView.setState(2);
                // Fraction of the download done; for example, progress 512 of total 2048 gives
                // 0.25.
                progressView.setProgress((float) progress / total);
            }
        }

        @Override
        public void onDownloadStart(String key) {
            if (currentKey != null && currentKey.equals(key)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        public void bindItem(int aPosition) {
            // The selection indicator takes the color of the category being browsed, not the
            // applied one.
            selectedIndicator.setBackgroundColor(((FilterPreset) categoryAdapter.items.get(selectedPosition)).getColor());
            updateSelection(aPosition);
            FilterItem effect = effectAdapter.items.get(aPosition);
            int status;
            // Downloadable effects take their view state from DownloadManager and pass this row to
            // AppCleaner.register under their key. Other effects clear currentKey, so stale
            // callbacks are ignored, and use state 3, the state a download ending with status 0
            // also sets.
            if (effect instanceof DownloadableFilter) {
                currentKey = ((DownloadableFilter) effect).getKey();
                status = DownloadManager.getState(currentKey);
                if (currentKey != null) {
                    AppCleaner.register(currentKey, this);
                }
            } else {
                currentKey = null;
                status = 3;
            }
            progressView.setState(status);
            int resId = effect.getThumbRes();
            thumbnail.setImageResource(resId);
            // The display name is looked up from the thumbnail resource id, so two effects sharing
            // a thumbnail show the same name.
            nameText.setText(dataManager.getFilterName(resId));
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            if (currentKey != null && currentKey.equals(key)) {
                // End status 2 resets the row to state 0 and calls
                // DownloadManager.showDownloadFailed; status 0 moves it to state 3; any other
                // status resets it to state 0.
                if (status == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else if (status == 0) {
                    progressView.setState(3);
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onClick(View view) {
            FilterItem aEffect = effectAdapter.items.get(getAdapterPosition());
            // Tapping the effect that is already applied in the browsed category only shows the
            // seek bar again and keeps the intensity that was set.
            if (currentEffect.equals(aEffect) && selectedCategory == selectedPosition) {
                setSeekBarVisible(true);
                return;
            }
            if (aEffect instanceof DownloadableFilter) {
                DownloadableFilter item = (DownloadableFilter) aEffect;
                // States 1 and 2 ignore the tap. State 0 starts a download for this row when a
                // network is connected and returns without applying. Any other state falls through
                // and applies the effect.
                int status = DownloadManager.getState(item.getKey());
                if (status == 2 || status == 1)
                    return;
                if (status == 0) {
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtils.show(activity, StringRes.no_network);
                        return;
                    }
                    progressView.setState(1);
                    DownloadManager.startDownload(item.getKey(), this);
                    return;
                }
            }

            // An effect from another category moves the applied category there and redraws the
            // category highlights.
            if (selectedCategory != selectedPosition) {
                selectedCategory = selectedPosition;
                categoryAdapter.refreshItems();
            }
            currentEffect = aEffect;
            // A newly chosen effect always starts at intensity 100; the seek bar and value text
            // are set to match before the effect is applied.
            currentEffect.setIntensity(100);
            setSeekBarVisible(true);
            seekBar.setProgress(currentEffect.getIntensity());
            valueText.setText(String.valueOf(currentEffect.getIntensity()));
            // Redraws only the selection marks, so whichever row held the mark loses it and the
            // tapped row gains it.
            effectAdapter.refreshItems();
            callback.applyEffect(currentEffect);
        }
    }

}

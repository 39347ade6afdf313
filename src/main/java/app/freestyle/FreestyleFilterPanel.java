/*
 * Page that applies colour filters to the freestyle view, either to the selected item or, when
 * none is selected, to the whole view. A horizontal category list opens a second list holding that
 * category's filters. Tapping a filter applies it at full intensity and shows a seek bar, found in
 * the activity's layout, for adjusting it. Two indices are tracked: activeCategory is the category
 * of the applied filter and selectedCategory is the one being browsed, and a filter is checked
 * only when they match. Downloadable filters must finish downloading through DownloadManager
 * before a tap applies them, and each holder shows the progress of its own download.
 */
package app.freestyle;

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

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import app.ids.ColorIds;
import app.ids.ColorRes;
import resources.LayoutRes;
import resources.StringRes;
import ids.ViewIds;

import item.FreestyleItem;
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

import java.util.List;

public class FreestyleFilterPanel extends ViewPage implements View.OnClickListener {

    private FilterManager itemsProvider;
    private RecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private RecyclerView materialList;
    private MaterialAdapter materialAdapter;
    private FreestyleActivity freestyleActivity;
    private LinearLayout bottomLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    /**
     * Category of the filter now applied; 0 means the default filter, which has no material list.
     */
    private int activeCategory;
    /**
     * Category whose filters fill the material list; set whenever a category other than 0 is
     * opened.
     */
    private int selectedCategory;
    private FreeStyleView freeStyleView;
    /**
     * Filter applied to the target; the seek bar changes its intensity live.
     */
    private FilterItem currentItem;
    private FrameLayout materialContainer;

    public FreestyleFilterPanel(FreestyleActivity freestyleActivity, FreeStyleView freeStyleView) {
        super(freestyleActivity);
        this.freestyleActivity = freestyleActivity;
        this.freeStyleView = freeStyleView;
        itemsProvider = new FilterManager(freestyleActivity);
        initViews();
        onAttach();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutRes.layout_freestyle_filter, null);
        // The seek row belongs to the activity layout, not to contentView. Child 0 must be the
        // seek bar and child 1 the value text, or these casts fail.
        bottomLayout = activity.findViewById(ViewIds.filter_seek_layout);
        valueText = (TextView) bottomLayout.getChildAt(1);
        seekBar = (FilterSeekBar) bottomLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging only updates the intensity and the number; the filter is pushed to the
                // view once, when the touch ends, together with the active category.
                freeStyleView.setFilter(currentItem, activeCategory);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                currentItem.setIntensity(progress);
            }

        });

        categoryList = contentView.findViewById(ViewIds.filter_category_list);
        int itemSpace = DensityUtils.dp2px(activity, 2.0f);
        categoryList.addItemDecoration(new SpaceItemDecoration2(itemSpace, true, false, itemSpace, itemSpace));
        categoryList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        activeCategory = 0;
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);

        materialContainer = contentView.findViewById(ViewIds.filter_material_layout);

        materialList = contentView.findViewById(ViewIds.filter_material_list);
        materialList.addItemDecoration(new SpaceItemDecoration2(itemSpace, true, false, itemSpace, itemSpace,
                DensityUtils.dp2px(activity, 56.0f)));
        materialList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        materialAdapter = new MaterialAdapter();
        materialList.setAdapter(materialAdapter);
        contentView.findViewById(ViewIds.filter_material_back).setOnClickListener(this);
    }

    public void setBottomVisible(boolean bottomVisible) {
        // The bar shows only when asked for and the applied filter is not the default one, so
        // selecting the default never shows it. Otherwise it becomes INVISIBLE and keeps its
        // space.
        bottomLayout.setVisibility(bottomVisible && !currentItem.equals(itemsProvider.getDefaultFilter())
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean shouldCache() {
        // When the material list is showing, switches back to the category list, hides the seek
        // bar and returns true. With the category list already showing it changes nothing and
        // returns false.
        if (materialContainer.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.switchView(categoryList, materialContainer);
            setBottomVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach() {
        // Takes the filter and its category from the selected item, or from the view itself when
        // nothing is selected. Falls back to the default filter when none is set.
        FreestyleItem selected = freeStyleView.getSelected();
        if (selected == null) {
            currentItem = freeStyleView.getFilter() == null ? itemsProvider.getDefaultFilter() : freeStyleView.getFilter();
            activeCategory = freeStyleView.getFilterLevel();
        } else {
            currentItem = selected.getFilter() == null ? itemsProvider.getDefaultFilter() : selected.getFilter();
            activeCategory = selected.getFilterLevel();
        }

        // Partial refresh, so check marks and borders match the state just read; the bar starts
        // hidden until a filter is tapped.
        categoryAdapter.refreshAll();
        materialAdapter.refreshAll();
        setBottomVisible(false);
    }

    @Override
    public void onClick(View v) {
        // The back button reuses shouldCache to return to the category list; its result is not
        // needed here.
        shouldCache();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
        private final List<FilterPreset> categories;
        private final Drawable selectedForeground;

        CategoryAdapter() {
            categories = itemsProvider.getPresets();
            selectedForeground = ContextCompat.getDrawable(activity, ColorIds.selected_border);
        }

        private void refreshAll() {
            // The "check" payload makes each bound holder update only its selection border instead
            // of rebinding fully; see the three-argument onBindViewHolder.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_filter_category, parent, false));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position, List<Object> payload) {
            // An empty payload list means a full bind, which the base class routes to the
            // two-argument onBindViewHolder and so to bind.
            if (payload.isEmpty()) {
                super.onBindViewHolder(holder, position, payload);
            } else {
                holder.updateForeground(position);
            }
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(ViewIds.filter_category_thumb);
            title = itemView.findViewById(ViewIds.filter_category_name);
        }

        @Override
        public void onClick(View v) {
            // Category 0 applies the default filter directly instead of opening a material list;
            // tapping it while it is already active does nothing.
            if (getAdapterPosition() == 0) {
                if (activeCategory == 0) {
                    return;
                }
                activeCategory = 0;
                categoryAdapter.refreshAll();
                currentItem = itemsProvider.getDefaultFilter();
                freeStyleView.setFilter(currentItem, activeCategory);
            } else {
                // Other categories load their filter set into the material list, scroll it to the
                // start and swap it in; nothing is applied until a filter is tapped.
                materialAdapter.setItems(itemsProvider.getFilterSet(getAdapterPosition()));
                materialList.scrollToPosition(0);
                selectedCategory = getAdapterPosition();
                ViewAnimUtils.switchView(categoryList, materialContainer);
            }
        }

        /**
         * Only the active category gets the selected border. All others have their foreground
         * cleared, so recycled views lose any old border.
         */
        public void updateForeground(int position) {
            ((FrameLayout) itemView).setForeground(
                    activeCategory == position ? categoryAdapter.selectedForeground : null);
        }

        public void bind(int position) {
            FilterPreset mode = categoryAdapter.categories.get(position);
            icon.setImageResource(mode.getIconRes());
            title.setText(mode.getName());
            title.setBackgroundColor(mode.getColor());
            updateForeground(position);
        }
    }

    private class MaterialAdapter extends RecyclerView.Adapter<MaterialHolder> {
        /**
         * Filters of the browsed category. This is null until a category is first opened, and
         * getItemCount treats that as an empty list.
         */
        private List items;

        private void refreshAll() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public MaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MaterialHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_filter_material, parent, false));
        }

        @Override
        public void onBindViewHolder(MaterialHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(MaterialHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private class MaterialHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView thumbnail;
        private TextView label;
        private ImageView checkMark;
        private DownloadProgressView progressView;
        private String materialName;

        MaterialHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.filter_material_thumb);
            checkMark = itemView.findViewById(ViewIds.filter_material_check);
            label = itemView.findViewById(ViewIds.filter_material_name);
            progressView = itemView.findViewById(ViewIds.download_progress);
            itemView.setOnClickListener(this);
        }

        private void updateSelection(int position) {
            // Checked only when this position holds the applied filter and the browsed category is
            // the active one, so the same filter listed under another category stays unchecked.
            if (materialAdapter.items.indexOf(currentItem) == position
                    && activeCategory == selectedCategory) {
                checkMark.setVisibility(View.VISIBLE);
                label.setTextColor(ContextCompat.getColor(activity, ColorRes.text_selected));
            } else {
                checkMark.setVisibility(View.GONE);
                label.setTextColor(ContextCompat.getColor(activity, ColorRes.text_normal));
            }
        }

        @Override
        public void onDownloadProgress(String url, long saveLength, long totalLength) {
            // Holders are recycled, so a callback is acted on only when its URL equals the key
            // this holder was last bound to; all others are ignored.
            if (materialName != null && materialName.equals(url)) {
                progressView.setState(2);
                // Progress as a fraction, e.g. 512 of 2048 bytes gives 0.25; the float cast avoids
                // integer division, which would give 0.
                progressView.setProgress(saveLength / (float) totalLength);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (materialName != null && materialName.equals(url)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onDownloadEnd(String url, int state) {
            if (materialName != null && materialName.equals(url)) {
                // An end state of 2 is reported as a download failure and the view is reset to
                // state 0. End state 0 sets the view to 3, the value bind uses for items that need
                // no download, and any other end state sets it to 0.
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else {
                    progressView.setState(state == 0 ? 3 : 0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            FilterItem material = (FilterItem) materialAdapter.items.get(getAdapterPosition());
            // Re-tapping the applied material only re-shows the bar, set to its intensity.
            if (currentItem.equals(material) && activeCategory == selectedCategory) {
                seekBar.setProgress(currentItem.getIntensity());
                valueText.setText(String.valueOf(currentItem.getIntensity()));
                setBottomVisible(true);
                return;
            }
            if (material instanceof DownloadableFilter) {
                DownloadableFilter textItem = (DownloadableFilter) material;
                // States 1 and 2 ignore the tap. State 0 starts a download when the network is
                // connected and shows a network-error toast otherwise, and in both cases nothing
                // is applied yet. Any other state falls through and applies the filter.
                int state = DownloadManager.getState(textItem.getKey());
                if (state == 2 || state == 1) return;
                if (state == 0) {
                    if (NetworkUtils.isConnected(activity)) {
                        // The view is set to state 1 before the download starts; later callbacks
                        // that match this holder's key update it.
                        progressView.setState(1);
                        DownloadManager.startDownload(textItem.getKey(), this);
                    } else {
                        ToastUtils.show(activity, StringRes.network_error);
                    }
                    return;
                }
            }

            // Applying a filter from another category makes that category the active one, and the
            // category list is refreshed to move the border.
            if (activeCategory != selectedCategory) {
                activeCategory = selectedCategory;
                categoryAdapter.refreshAll();
            }
            currentItem = material;
            // A newly chosen filter always starts at intensity 100. The bar and the text are set
            // to match before the filter is applied to the view.
            currentItem.setIntensity(100);
            setBottomVisible(true);
            seekBar.setProgress(currentItem.getIntensity());
            valueText.setText(String.valueOf(currentItem.getIntensity()));
            materialAdapter.refreshAll();
            freeStyleView.setFilter(currentItem, activeCategory);
        }

        public void bind(int position) {
            // The check mark takes the colour of the category being browsed.
            checkMark.setBackgroundColor(categoryAdapter.categories.get(selectedCategory).getColor());
            updateSelection(position);
            FilterItem material = (FilterItem) materialAdapter.items.get(position);
            // Items that need no download start in the ready state
            int state = 3;
            if (material instanceof DownloadableFilter) {
                // The download key is kept so the callbacks can be matched, and the holder is
                // registered for that key with AppCleaner. Items that need no download clear the
                // key so stale callbacks are ignored.
                materialName = ((DownloadableFilter) material).getKey();
                state = DownloadManager.getState(materialName);
                if (materialName != null) {
                    AppCleaner.register(materialName, this);
                }
            } else {
                materialName = null;
            }

            progressView.setState(state);
            int icon = material.getThumbRes();
            thumbnail.setImageResource(icon);
            // The filter's display name is looked up by its thumbnail resource.
            label.setText(itemsProvider.getFilterName(icon));
        }
    }
}

/*
 * Edits the filter settings of a freestyle view or a stitch view through one shared page. The two
 * public constructors reduce either view to a supplier of the settings to show and a consumer that
 * applies edited settings, so the rest of the page works only with FilterItem and
 * DecorationEffect. onAttach takes a copy, or builds defaults when there are none. The seek bar
 * edits the selected filter in place, and each drag's end hands the whole copy to apply. The bar
 * and its value label live in the activity's layout, not in this page's list.
 */
package app.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import adjust.FilterHelper;
import filter.DecorationEffect;
import filter.FilterItem;
import helper.ColorPalette;
import listener.SeekBarListener;
import ui.ViewPage;

/**
 * The adjust page of the freestyle's and the stitch's filter panels: brightness, contrast and the
 * other settings of the selected photo, or with none selected of every photo. The picked setting's bar (a row of the
 * editor's) shows while the page is active; a drag's end applies the settings.
 */
public class FilterTool extends ViewPage implements SeekBarListener {

    private final Supplier<FilterItem> current;
    private final Consumer<DecorationEffect> apply;
    private final LinearLayout seekLayout;
    private final FilterSeekBar seekBar;
    private final TextView valueText;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * A working copy, so dragging changes nothing on screen until onStopTrackingTouch hands it to
     * apply.
     */
    private DecorationEffect effect;
    /**
     * The effect's own filter list, so setValue on an item here edits effect directly.
     */
    private List<FilterItem> filters;
    /**
     * Index shared by filters, icons and labels. It starts at 0 and is kept across onAttach, so
     * the same setting stays picked.
     */
    private int selected;

    public FilterTool(FreestyleActivity activity, FreeStyleView freeStyleView) {
        // With no photo selected, the view-wide decoration is edited; otherwise the selected
        // photo's decoration is edited.
        this(activity, () -> freeStyleView.getSelected() == null ? freeStyleView.getDecoration()
                : freeStyleView.getSelected().getDecoration(), freeStyleView::setDecoration);
    }

    public FilterTool(StitchActivity activity, StitchView stitchView) {
        this(activity, () -> stitchView.getCurrentPhoto() == null ? stitchView.getAdjustFilter()
                : stitchView.getCurrentPhoto().getAdjustFilter(), stitchView::setAdjustFilter);
    }

    /** current gives the settings shown, apply takes those set. */
    private FilterTool(AppCompatActivity activity, Supplier<FilterItem> current, Consumer<DecorationEffect> apply) {
        super(activity);
        this.current = current;
        this.apply = apply;
        // Child 0 of adjust_seek_layout must be the FilterSeekBar and child 1 the value TextView,
        // or the casts below fail.
        seekLayout = activity.findViewById(R.id.adjust_seek_layout);
        seekBar = (FilterSeekBar) seekLayout.getChildAt(0);
        valueText = (TextView) seekLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        // icons and labels are read by adapter position, in the same order as the filters that
        // ColorPalette creates.
        List<Integer> icons = ColorPalette.getIcons(false);
        List<Integer> labels = ColorPalette.getLabels(false);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // filters is already set by the time the list asks, because the constructor calls
                // onAttach before returning.
                return filters.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.filter_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The selected row's icon and text are tinted with the selected colour; every
                // other row gets the normal colour.
                int color = ContextCompat.getColor(activity, position == selected ? R.color.selected_color : R.color.normal_color);
                ImageView icon = holder.itemView.findViewById(R.id.filter_icon);
                icon.setImageResource(icons.get(position));
                icon.setColorFilter(color);
                TextView name = holder.itemView.findViewById(R.id.filter_name);
                name.setText(labels.get(position));
                name.setTextColor(color);
                TextView value = holder.itemView.findViewById(R.id.filter_value);
                FilterItem filter = filters.get(position);
                value.setText(FilterHelper.formatValue(FilterHelper.getValue(filter), FilterHelper.isReversed(filter)));
                // A setting still at its default is hidden unless it is the one being edited.
                value.setVisibility(FilterHelper.isDefault(filter) && position != selected ? View.INVISIBLE : View.VISIBLE);
                // Reads the position at click time rather than at bind time, because rows are
                // rebound as data changes.
                holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
            }
        };
        RecyclerView list = (RecyclerView) activity.getLayoutInflater().inflate(R.layout.collage_filter_panel, null);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        contentView = list;
        // Loads the current settings and positions the bar before the page is first shown.
        onAttach();
    }

    /** The settings shown: the selected photo's, else those of all the photos, else new ones. */
    @Override
    public void onAttach() {
        FilterItem current = this.current.get();
        effect = current == null ? new DecorationEffect(new ArrayList<>(ColorPalette.createFilters(activity)))
                : (DecorationEffect) current.copy();
        filters = effect.getFilters();
        // Re-selecting the kept index moves the bar and its label to the newly loaded value of
        // that setting.
        select(selected);
    }

    private void select(int position) {
        selected = position;
        FilterItem filter = filters.get(position);
        // The bar takes both its direction and its position from the chosen setting, so switching
        // rows redraws it for that setting.
        seekBar.setReversed(FilterHelper.isReversed(filter));
        seekBar.setValue(FilterHelper.getValue(filter));
        valueText.setText(FilterHelper.formatValue(FilterHelper.getValue(filter), FilterHelper.isReversed(filter)));
        adapter.notifyDataSetChanged();
    }

    /** The page is the one shown, or not: its bar shows with it. */
    public void setActive(boolean active) {
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout while hidden.
        seekLayout.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        FilterItem filter = filters.get(selected);
        FilterHelper.setValue(filter, progress);
        valueText.setText(FilterHelper.formatValue(progress, FilterHelper.isReversed(filter)));
        // Rebinds only the edited row, so its value text follows the drag.
        adapter.notifyItemChanged(selected);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Applies the whole effect on every release, passing the same working copy until the next
        // onAttach.
        apply.accept(effect);
    }
}

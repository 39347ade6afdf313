/*
 * Shows a horizontal strip of layout thumbnails for the shared FreeStyleView and applies the
 * tapped one to it. The list comes from FreestyleLayoutHelper, keyed by the view's current item
 * count, and onAttach reloads it only when that count differs from the one used for the last load.
 * Each row keeps the FreestyleLayout it was bound to. A tap sets that layout on the view, then
 * sends a "check" payload update to every row, so rows recompute their tint against the view's
 * layout without reloading thumbnails.
 */
package app.freestyle;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayout;
import com.prisario.photoeditor.view.freestyle.layout.FreestyleLayoutHelper;

import java.util.List;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import decoration.SpaceItemDecoration2;
import helper.ImageLoader;
import utils.PathUtils;
import ui.ViewPage;
import util.DensityUtils;

public class FreestyleLayoutPanel extends ViewPage {

    private RecyclerView layoutRecycler;

    private LayoutAdapter adapter;

    private List layouts;

    /**
     * Item count used for the last list load. It starts at 0, so when the view holds zero items
     * the first onAttach loads nothing and layouts stays null, which the adapter reports as zero
     * rows.
     */
    private int lastLayoutType;

    private FreeStyleView styleView;

    private FreestyleActivity activity;

    public FreestyleLayoutPanel(FreestyleActivity freestyleActivity,
            FreeStyleView styleView) {
        super(freestyleActivity);
        activity = freestyleActivity;
        this.styleView = styleView;
        initRecyclerView();
        // Runs after initRecyclerView because onAttach calls notifyDataSetChanged on the adapter,
        // which must already exist.
        onAttach();
    }

    private void initRecyclerView() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.freestyle_layout_panel, null);
        layoutRecycler = contentView.findViewById(ResourceIdsPrimary.layout_recycler);
        // Orientation 0 is horizontal, and the list is not reversed.
        layoutRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        // Converts 8dp to pixels; the same value is passed to the decoration for its spacing
        // arguments.
        int spacing = DensityUtils.dp2px(activity, 8.0f);
        layoutRecycler.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        adapter = new LayoutAdapter();
        layoutRecycler.setAdapter(adapter);
    }

    @Override
    public void onAttach() {
        if (lastLayoutType != styleView.getItemCount()) {
            lastLayoutType = styleView.getItemCount();
            // The helper returns a raw List, and bindThumbnail casts its elements to
            // FreestyleLayout.
            layouts = FreestyleLayoutHelper.get().getLayouts(lastLayoutType);
            this.adapter.notifyDataSetChanged();
        }
    }

    class LayoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FreestyleLayout layout;

        public LayoutViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        /**
         * The thumbnail path is rootPath concatenated with the layout's relative thumb path,
         * loaded straight into the row's ImageView. The tint is then reapplied so a recycled row
         * never keeps the previous row's selection colour.
         */
        public void bindThumbnail(int i) {
            layout = (FreestyleLayout) layouts.get(i);
            ImageLoader.loadImage(activity, PathUtils.rootPath.concat(layout.getThumb()), (ImageView) itemView);
            updateSelectionColor();
        }

        /**
         * SRC_IN keeps the thumbnail's alpha and replaces its colour. Only the row whose layout
         * equals the view's current layout gets the selected_tint resource; every other row gets
         * the fixed colour constant.
         */
        public void updateSelectionColor() {
            ((ImageView) itemView).setColorFilter(
                    layout.equals(styleView.getLayout()) ? activity.getResources().getColor(ColorRes.selected_tint) : -7434610,
                    PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View view) {
            // Uses the layout from this holder's last bind, then refreshes selection on all rows,
            // since the previously selected row also has to lose its tint.
            styleView.setLayout(layout);
            adapter.notifyCheckChanged();
        }
    }

    class LayoutAdapter extends RecyclerView.Adapter {

        /**
         * Sends the "check" payload across every position. Because the payload list is non-empty,
         * bindItemWithPayload only recolours each row.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // layouts is null until onAttach has loaded a list once.
            return layouts == null ? 0 : layouts.size();
        }

        public void bindItem(LayoutViewHolder holder, int i) {
            holder.bindThumbnail(i);
        }

        /**
         * An empty payload list means a full rebind. The base Adapter's three-argument
         * onBindViewHolder forwards to the two-argument overload, which reloads the thumbnail. Any
         * payload only refreshes the tint.
         */
        public void bindItemWithPayload(LayoutViewHolder viewHolder, int i, List list) {
            if (list.isEmpty()) {
                super.onBindViewHolder(viewHolder, i, list);
            } else {
                viewHolder.updateSelectionColor();
            }
        }

        @Override
        public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LayoutViewHolder(
                    LayoutInflater.from(activity).inflate(ResourceIdsSecondary.freestyle_layout_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LayoutViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayload((LayoutViewHolder) holder, position, payloads);
        }
    }
}

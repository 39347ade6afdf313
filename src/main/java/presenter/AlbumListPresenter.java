/*
 * Shows the album's pictures as a one-column list grouped into date sections, with each section
 * title as a row of its own. showItems flattens EntityCheckUtils' date groups into one row list of
 * header strings and pictures. The adapter tells the two kinds apart by class, and the row holders
 * read and change the presenter's own SelectionManager. The base AlbumPresenter calls showItems
 * with new items and finds a picture's row through getPosition.
 */
package presenter;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.page.AlbumPresenter;
import helper.EntityCheckUtils;
import helper.ImageLoader;
import helper.SelectionManager;

/**
 * The album's pictures as a list under date headers: one row per picture with its thumbnail,
 * file name, date and size. A tap opens the picture, or in select mode picks it; a long press
 * starts select mode with the picture picked.
 */
public class AlbumListPresenter extends AlbumPresenter {

    /**
     * Holds select mode and the picked pictures; it is given the plain picture list, not the rows
     * with headers.
     */
    private final SelectionManager<ImageEntity> selectionManager = new SelectionManager<>();
    private final ListAdapter adapter = new ListAdapter();

    public AlbumListPresenter(BasePreviewActivity activity, int dataType, GroupEntity group) {
        super(activity, dataType, group);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The presenter hears of changes to the selection.
        selectionManager.setListener(this);
    }

    @Override
    public SelectionManager<ImageEntity> getSelectionManager() {
        return selectionManager;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void showItems(List<ImageEntity> items) {
        // The rows are rebuilt from scratch on each call, so no old header stays behind.
        adapter.rows.clear();
        // Three pictures from two days give five rows: a title, then that day's pictures, for each
        // day.
        for (ImageGroupEntity section : EntityCheckUtils.groupByDate(items)) {
            adapter.rows.add(section.getTitle());
            adapter.rows.addAll(section.getImages());
        }
        // The selection gets only pictures, so a header row can never be picked.
        selectionManager.setItems(items);
        // The whole list is refreshed, since rows can be added or removed anywhere.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getPosition(ImageEntity image) {
        // The search runs over the rows, so the index counts the headers above the picture; it is
        // -1 when the picture is not shown.
        return adapter.rows.indexOf(image);
    }

    /** Header titles (String) and pictures, in display order. */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header rows are the only String entries; every other row is a picture.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_IMAGE = 1;

        final List<Object> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's class decides its type, so a title must stay a String and a picture an
            // ImageEntity.
            return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_IMAGE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // Headers need no holder class of their own: the inflated view is cast to a
                // TextView when bound.
                return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_image_header, parent, false)) {
                };
            }
            return new RowHolder(activity.getLayoutInflater().inflate(R.layout.album_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class matches the row type chosen when the holder was created.
            if (holder instanceof RowHolder) {
                ((RowHolder) holder).bind((ImageEntity) rows.get(position));
            } else {
                ((TextView) holder.itemView).setText((String) rows.get(position));
            }
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbnailView;
        final TextView nameView;
        final TextView dateView;
        final TextView sizeView;
        final ImageView checkView;
        /**
         * The row's current picture, replaced on each bind because holders are reused.
         */
        ImageEntity image;

        RowHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.album_list_thumbnail);
            nameView = view.findViewById(R.id.album_list_name);
            dateView = view.findViewById(R.id.album_list_date);
            sizeView = view.findViewById(R.id.album_list_size);
            checkView = view.findViewById(R.id.album_list_check);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, thumbnailView);
            nameView.setText(new File(image.getPath()).getName());
            // Date and time in the device's own formats, two spaces apart.
            dateView.setText(DateFormat.getDateFormat(activity).format(image.getDateTaken()) + "  "
                    + DateFormat.getTimeFormat(activity).format(image.getDateTaken()));
            sizeView.setText(Formatter.formatFileSize(activity, image.getSize()));
            // The check mark shows only in select mode, and its state follows the selection
            // manager.
            checkView.setVisibility(selectionManager.isSelectMode() ? View.VISIBLE : View.GONE);
            checkView.setSelected(selectionManager.isSelected(image));
        }

        @Override
        public void onClick(View view) {
            if (selectionManager.isSelectMode()) {
                // Toggles the picture and updates only this row's mark, not the whole list.
                selectionManager.setSelected(image, !selectionManager.isSelected(image));
                checkView.setSelected(selectionManager.isSelected(image));
            } else {
                // Opens the preview at this picture, with the base presenter's items as the list.
                activity.openPreview(items, image);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // In select mode a long press changes nothing, but it is still consumed so that no
            // click follows.
            if (!selectionManager.isSelectMode()) {
                // Select mode is turned on first, then the pressed picture is picked.
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(image, true);
            }
            return true;
        }
    }
}

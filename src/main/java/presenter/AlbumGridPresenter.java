/*
 * Shows an album's pictures in a grid whose column count follows AppConfig2.imageColumns, with
 * date headers across the full width and sideways drag selection. The ImageAdapter owns the
 * selection; the base AlbumPresenter reaches it, the adapter and the items through the overrides
 * here, and this presenter listens to selection changes. A ColumnsChangeEvent2 resets the span
 * count and refreshes every cell.
 */
package presenter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ImageDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

import adapter.ImageAdapter;
import app.gallery.page.AlbumPresenter;
import bus.Subscribe;
import event.ColumnsChangeEvent2;
import helper.SelectionManager;
import util.AppConfig2;

/** The album's pictures in a grid under date headers, as many columns as the picture grids have. */
public class AlbumGridPresenter extends AlbumPresenter {

    private final ImageAdapter adapter;
    private final GridLayoutManager layoutManager;
    private final SlidingSelectLayout slidingLayout;

    public AlbumGridPresenter(BasePreviewActivity activity, int dataType, GroupEntity group) {
        super(activity, dataType, group);
        adapter = new ImageAdapter(activity, null);
        layoutManager = new GridLayoutManager(activity, AppConfig2.imageColumns);
        // Headers take the whole width of the grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span count is read on each call, so it stays right after updateColumns; with
                // 4 columns a header takes 4 spans and a picture 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        slidingLayout = contentView.findViewById(R.id.album_image_slide);
        adapter.attach(slidingLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ImageDecoration(activity, adapter));
        // This presenter hears of selection changes made through the adapter.
        adapter.getSelectionManager().setListener(this);
    }

    @Override
    public SelectionManager<ImageEntity> getSelectionManager() {
        return adapter.getSelectionManager();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void showItems(List<ImageEntity> items) {
        adapter.setItems(items);
    }

    @Override
    protected int getPosition(ImageEntity image) {
        // The adapter resolves the position, since header rows shift each picture's place in the
        // grid.
        return adapter.getPosition(image);
    }

    /** A sideways drag picks pictures only in select mode, where it does not scroll the grid. */
    @Override
    public void onEditModeChanged(boolean selectMode) {
        // The drag is switched before the base class handles the mode change.
        slidingLayout.setSlideEnabled(selectMode);
        super.onEditModeChanged(selectMode);
    }

    @Override
    public void updateColumns() {
        // A new span count alone does not rebind the cells, so every cell is refreshed to take its
        // new size.
        layoutManager.setSpanCount(AppConfig2.imageColumns);
        adapter.refreshAll();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        // Relays the new column setting to the grid.
        updateColumns();
    }
}

/*
 * Base of the picker's tabs: it builds a grid inside a pull-to-refresh layout with an empty view,
 * then runs the subclass's load when built and again on every DataChangeEvent from the EventBus.
 * Subclasses supply the column count, the adapter, the background load and the display of its
 * result. Their onResult must call super so the refresh spinner stops.
 */
package page;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import bus.Subscribe;
import event.DataChangeEvent;
import event.EventBus;
import ui.ViewPage;

/** A tab of the picker: a grid, loaded in the background, and again on each change of the media. */
abstract class PickPage<A extends RecyclerView.Adapter<?>> extends ViewPage {

    protected final A adapter;
    private final AutoRefreshLayout refreshLayout;

    PickPage(AppCompatActivity activity, int columns, A adapter) {
        super(activity);
        this.adapter = adapter;
        // Inflated with no parent; the page keeps it as its contentView.
        contentView = activity.getLayoutInflater().inflate(R.layout.page_list, null);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        GalleryRecyclerView list = contentView.findViewById(R.id.recycler_view);
        refreshLayout.attachTarget(list);
        list.setLayoutManager(new GridLayoutManager(activity, columns));
        list.setAdapter(adapter);
        list.setEmptyView(contentView.findViewById(R.id.empty_view));
        // Registering lets onDataChange receive DataChangeEvents.
        EventBus.getInstance().register(this);
        // The first load starts while the page is still being built, so a subclass's
        // doInBackground must not rely on fields that the subclass sets after calling super.
        execute();
    }

    /** The subclass shows the result, then the pull's spinner stops. */
    @Override
    protected void onResult(Object input, Object result) {
        refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each media change reloads the whole tab.
        execute();
    }
}

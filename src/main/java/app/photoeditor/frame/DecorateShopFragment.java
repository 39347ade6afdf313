/*
 * Lists the shop's decoration resources in a vertical list and keeps that list current. initView
 * builds the list, loads what is already available by calling onDecorateUpdate(null), and then
 * asks ResourceRepository to update the decorations. requestData supplies the decoration bean from
 * ResourceRepository, and onDataLoaded passes its decorations to the adapter. Each later
 * DecorateUpdateEvent goes through onDecorateUpdate and reloads the data.
 */
package app.photoeditor.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import app.config.ResourceRepository;
import app.photoeditor.adapter.ResourceAdapter;
import decoration.SpaceItemDecoration2;
import event.DecorateUpdateEvent;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import bus.Subscribe;
import ui.EventFragment;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;

public class DecorateShopFragment extends EventFragment {
    private ResourceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return ResourceIdsSecondary.fragment_resource_list;
    }

    @Override
    protected Object requestData(Object param) {
        return ResourceRepository.loadDecorates();
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.recycler_view);
        // Group 2 identifies decorations; the same value is passed to useResourceGroup after a
        // successful result.
        this.adapter = new ResourceAdapter((ShopActivity) this.activity, this, 2);
        // Orientation 1 is vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        // 8 dp converted to pixels, used for the item spacing and for both edge margins.
        int space = DensityUtils.dp2px(this.activity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, false, true, space, space));
        recyclerView.setAdapter(this.adapter);
        // Calls the subscriber directly to load the current data at once; its event argument is
        // unused, so null is accepted.
        onDecorateUpdate(null);
        // Asks the repository to update the decorations; a DecorateUpdateEvent then reloads the
        // list through onDecorateUpdate.
        ResourceRepository.updateDecorates();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // A null result leaves the adapter's current list unchanged.
        if (result != null) {
            this.adapter.setData(((ResourceBean) result).getDecorates());
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 37 with RESULT_OK (-1) counts; the list is refreshed and the group
        // from the "key_use_group" extra is applied as a decoration (group 2).
        if (requestCode == 37 && resultCode == -1) {
            this.adapter.refresh();
            ((ShopActivity) this.activity).useResourceGroup(2, intent.getStringExtra("key_use_group"));
        }
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent decorateUpdateEvent) {
        loadData();
    }
}

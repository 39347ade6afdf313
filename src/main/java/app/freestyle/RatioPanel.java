/*
 * A ratio page: a horizontal list of the ratios from ColorPalette.getRatios, shown by
 * RatioAdapter. The adapter's listener marks an entry selected when it equals the activity's
 * current ratio, and passes a tapped entry to the activity's applyRatio. The content view is built
 * once, in the constructor.
 */
package app.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import app.photoeditor.adapter.RatioAdapter;
import helper.ColorPalette;
import ui.ViewPage;

/**
 * 编辑比例面板，选择不同的比例
 *
 */
public class RatioPanel extends ViewPage {

    private FreestyleActivity activity;

    public RatioPanel(FreestyleActivity freestyleActivity) {
        super(freestyleActivity);
        this.activity = freestyleActivity;
        initRatioList();
    }

    private void initRatioList() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.ratio_panel, null);
        RecyclerView ratioRecycler = contentView.findViewById(ResourceIdsPrimary.ratio_recycler);
        // Orientation 0 is horizontal, and the list is not reversed.
        ratioRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        ratioRecycler.setAdapter(
                new RatioAdapter(activity, ColorPalette.getRatios(activity), new RatioAdapter.RatioListener() {

                    @Override
                    public boolean isSelected(RatioEntity ratioEntity) {
                        // Compares through equals on the activity's ratio, so getRatio must not
                        // return null while the list binds.
                        return activity.getRatio().equals(ratioEntity);
                    }

                    @Override
                    public void onRatioSelected(RatioEntity ratioEntity) {
                        activity.applyRatio(ratioEntity);
                    }
                }));
    }
}

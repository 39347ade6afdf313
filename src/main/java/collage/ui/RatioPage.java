/*
 * Builds a horizontal list of aspect ratios for the collage screen, inflated into the inherited
 * contentView. The adapter asks the activity which ratio is current in order to mark the
 * selection, and writes a tapped ratio back to the activity. The selected ratio therefore lives
 * only in the activity.
 */
package collage.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import app.photoeditor.adapter.RatioAdapter;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import helper.ColorPalette;

import ui.ViewPage;

public class RatioPage extends ViewPage {

    /**
     * Typed as CollageActivity because the inherited field is only an AppCompatActivity, and the
     * ratio getter and setter belong to CollageActivity.
     */
    private CollageActivity activity2;


    public RatioPage(CollageActivity activity) {
        super(activity);
        this.activity2 = activity;
        initRatioList();
    }

    private void initRatioList() {
        // Inflated with no parent; ViewPage.attachTo adds the view to the pager container later.
        this.contentView = this.activity2.getLayoutInflater().inflate(ResourceIdsSecondary.layoutRatioPage, null);
        RecyclerView ratioList = (RecyclerView) this.contentView.findViewById(ResourceIdsPrimary.ratioList);
        ratioList.setLayoutManager(new LinearLayoutManager(this.activity2, RecyclerView.HORIZONTAL, false));
        ratioList.setAdapter(new RatioAdapter(this.activity2, ColorPalette.getRatios(this.activity2), new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity entity) {
                // equals is called on the activity's entity, so getRatioEntity must not return
                // null while the list binds.
                return RatioPage.this.activity2.getRatioEntity().equals(entity);
            }

            @Override
            public void onRatioSelected(RatioEntity entity) {
                RatioPage.this.activity2.setRatioEntity(entity);
            }
        }));
    }
}

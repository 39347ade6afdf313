/*
 * Shows a horizontal list of background textures as an option panel in a PanelContainer; the list
 * comes from ShapeAdapter and is matched against ColorPalette.TEXTURE_RES. show() places the
 * panel, saves the parent view's background parameters, marks the panel active and preselects the
 * entry matching the current texture. Tapping an entry sets that texture as the background at
 * once. Confirm clears active and reports to the callback if an entry was chosen; cancel leaves
 * active set. Both then call activity.onBackPressed(), and revert() restores the saved background
 * only while active is still set.
 */
package collage.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import app.photoeditor.adapter.ShapeAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import decoration.SpaceItemDecoration2;
import helper.ColorPalette;
import panel.PanelRevertable;
import util.DensityUtils;

public class CollageShapePanel implements View.OnClickListener, PanelRevertable {

  private final CollageActivity activity;
  private final CollageParentView parentView;
  private final View rootView;
  private ShapeAdapter adapter;
  private int selectedIndex = -1;
  private BgParams savedParams;
  /**
   * Set from show() until confirm, so revert() only undoes choices that were not confirmed.
   */
  private boolean active;
  private CollageCallback callback;

  public CollageShapePanel(CollageActivity activity, CollageParentView parentView, CollageCallback callback) {
    this.activity = activity;
    this.parentView = parentView;
    this.callback = callback;
    this.rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_collage_shape, null);
    // Consumes every touch so taps on the panel do not reach the views behind it.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    rootView.findViewById(ResourceIdsPrimary.option_cancel).setOnClickListener(this);
    rootView.findViewById(ResourceIdsPrimary.option_confirm).setOnClickListener(this);
    RecyclerView shapeList = (RecyclerView) rootView.findViewById(ResourceIdsPrimary.shape_list);
    int space = DensityUtils.dp2px(activity, 4);
    SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(space, true, false);
    shapeList.addItemDecoration(itemDecoration);
    shapeList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    adapter = new ShapeAdapter(activity, new ShapeAdapter.ShapeSelectListener() {
      @Override
      public int getSelectedIndex() {
        return selectedIndex;
      }

      @Override
      public void onSelect(int index, int res) {
        // Applied right away as a preview. Unlike the color panel, the adapter is not told to
        // refresh here.
        parentView.setBgTextureRes(res);
        selectedIndex = index;
      }
    });
    shapeList.setAdapter(adapter);
  }

  // Restores the background saved in show() unless the choice was confirmed
  @Override
  public void revert() {
    if (active) parentView.setBgParams(savedParams);
  }

  public void show(PanelContainer panelContainer) {
    panelContainer.show(this, rootView);
    savedParams = parentView.getBgParams();
    active = true;
    // Preselection only happens when the background is a Drawable. The loop does not stop at the
    // first hit, so the last matching entry wins, and with no match the index stays at its earlier
    // value.
    if (parentView.getBgObject() instanceof Drawable) {
      for (int i = 0; i < ColorPalette.TEXTURE_RES.length; ++i) {
        if (ColorPalette.TEXTURE_RES[i] == parentView.getBgTextureRes()) {
          selectedIndex = i;
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == ResourceIdsPrimary.option_confirm) {
      active = false;
      // Confirming with nothing chosen closes the panel without a callback.
      if (selectedIndex >= 0) callback.onShapeBackgroundSelected();
    } else if (id != ResourceIdsPrimary.option_cancel) return;
    activity.onBackPressed();
  }
}

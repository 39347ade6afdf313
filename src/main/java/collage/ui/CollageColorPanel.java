/*
 * Shows a horizontal list of background colors read from a resource array, as an option panel
 * inside a PanelContainer. show() places the panel, saves the parent view's background parameters,
 * marks the panel active and preselects the entry matching the current color. Tapping a color
 * applies it at once as a non-picker color. Confirm clears active and reports to the callback if
 * an entry was chosen; cancel leaves active set. Both then call activity.onBackPressed(), and
 * revert() restores the saved background only while active is still set.
 */
package collage.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorArrayIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import app.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.recycler.CenterLayoutManager;
import decoration.SpaceItemDecoration2;
import panel.PanelRevertable;
import util.DensityUtils;

public class CollageColorPanel implements View.OnClickListener, PanelRevertable {

  private CollageActivity activity;
  private CollageParentView parentView;
  private CollageCallback callback;
  private View rootView;
  private RecyclerView colorList;
  private int[] colors;
  private CenterLayoutManager layoutManager;
  private ColorAdapter adapter;
  /**
   * -1 means no entry is selected, and the scroll in show() is skipped.
   */
  private int selectedIndex = -1;
  private BgParams savedParams;
  /**
   * Set from show() until confirm, so revert() only undoes choices that were not confirmed.
   */
  private boolean active;

  public CollageColorPanel(CollageActivity activity, CollageParentView parentView,
      CollageCallback callback) {
    this.activity = activity;
    this.parentView = parentView;
    this.callback = callback;
    this.rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_collage_color, null);
    // Consumes every touch so taps on empty parts of the panel do not reach the views behind it.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    rootView.findViewById(ResourceIdsPrimary.option_cancel).setOnClickListener(this);
    rootView.findViewById(ResourceIdsPrimary.option_confirm).setOnClickListener(this);
    colorList = rootView.findViewById(ResourceIdsPrimary.color_list);
    colors = activity.getResources().getIntArray(ColorArrayIds.background_colors);
    int space = DensityUtils.dp2px(activity, 16);
    colorList.setHasFixedSize(true);
    colorList.addItemDecoration(
        new SpaceItemDecoration2(0, true, false, space, space));
    layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    colorList.setLayoutManager(layoutManager);
    adapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
      @Override
      public int getSelectedIndex() {
        return selectedIndex;
      }

      @Override
      public void onSelect(int index, int color) {
        // Applied right away as a preview. The false flag marks it as a non-picker color, which
        // CollageBackgroundPanel maps to its palette button.
        parentView.setBgColor(color, false);
        selectedIndex = index;
        // Redraws the list so the marker follows the index that getSelectedIndex() now returns.
        adapter.refreshSelection();
      }
    });
    colorList.setAdapter(adapter);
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
    // Picker colors are not matched against the list even if their value appears in it. With no
    // match, selectedIndex keeps its earlier value, which starts as -1.
    if (parentView.getBgObject() instanceof Integer && !parentView.isPickerColor()) {
      for (int i = 0; i < colors.length; ++i) {
        // The loop does not stop at the first hit, so with duplicates the last one wins, e.g. a
        // color at 2 and 7 selects 7.
        if ((int) parentView.getBgObject() == colors[i]) {
          selectedIndex = i;
        }
      }
    }
    adapter.refreshSelection();
    // Posted so the scroll runs after the list has been laid out.
    colorList.post(new Runnable() {
      @Override
      public void run() {
        if (selectedIndex != -1)
          layoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), selectedIndex);
      }
    });
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == ResourceIdsPrimary.option_confirm) {
      active = false;
      // Confirming with nothing chosen closes the panel without a callback.
      if (selectedIndex >= 0) callback.onColorBackgroundSelected();
    } else if (id != ResourceIdsPrimary.option_cancel) return;
    activity.onBackPressed();
  }
}

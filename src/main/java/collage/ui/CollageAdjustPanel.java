/*
 * Provides the panel that rotates and flips the selected collage item. While it is shown, the
 * collage view's touch swapping, border and controls are turned off, and the seek bar is set to
 * the selected item's rotation. hide() turns them back on, clears the selection and puts the seek
 * bar back to 0. Seek bar drags set the item's rotation directly, and the buttons reset, rotate or
 * flip it. With no item selected, both kinds of input call activity.clearFontActions() instead.
 */
package collage.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import item.CollageItem;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageView;
import helper.TabStyler;
import panel.EditPanel;
import util.DensityUtils;

public class CollageAdjustPanel implements EditPanel, View.OnClickListener, CursorSeekBar.Listener {

  private CollageActivity activity;
  private CollageView collageView;
  private View panelView;
  private CursorSeekBar seekBar;

  public CollageAdjustPanel(CollageActivity activity, CollageView collageView) {
    this.activity = activity;
    this.collageView = collageView;
    // Inflated with a null parent; CollagePanelSwitcher adds the view to its container and sizes
    // that container from getHeight().
    this.panelView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_collage_adjust, null);
    panelView.findViewById(ResourceIdsPrimary.reset).setOnClickListener(this);
    panelView.findViewById(ResourceIdsPrimary.close).setOnClickListener(this);
    seekBar = panelView.findViewById(ResourceIdsPrimary.adjust_seek_bar);
    seekBar.setOnSeekBarChangeListener(this);
    TabStyler.setupItem((LinearLayout) panelView.findViewById(ResourceIdsPrimary.rotate), ColorIds.ic_rotate,
        StringRes.rotate, this);
    TabStyler.setupItem((LinearLayout) panelView.findViewById(ResourceIdsPrimary.flip_horizontal), ColorIds.ic_flip_horizontal,
        StringRes.flip_horizontal, this);
    TabStyler.setupItem((LinearLayout) panelView.findViewById(ResourceIdsPrimary.flip_vertical), ColorIds.ic_flip_vertical,
        StringRes.flip_vertical, this);
  }

  @Override
  public boolean isPinned() {
    return false;
  }

  @Override
  public View getView() {
    return panelView;
  }

  @Override
  public int getHeight() {
    // 180dp in pixels is used by the switcher as both the container height and the slide distance,
    // e.g. 540px at density 3.
    return DensityUtils.dp2px(activity, 180);
  }

  @Override
  public boolean affectsBottomPanel() {
    // Together with isSecondaryPanel() returning false, this makes the switcher hide the
    // activity's bottom panel on slide-in and show it again on slide-out.
    return true;
  }

  @Override
  public boolean isSecondaryPanel() {
    return false;
  }

  @Override
  public void hide() {
    // Undoes show() and also drops the selection, so the next show() starts with no item chosen.
    collageView.setTouchSwapEnabled(true);
    collageView.setBorderVisible(true);
    collageView.setControlVisible(true);
    collageView.invalidate();
    collageView.clearSelection();
    collageView.invalidate();
    // Zeroed so a later show() with no selected item does not display a stale angle.
    seekBar.setProgress(0, false);
  }

  @Override
  public void onStartTracking(CursorSeekBar seekBar) {

  }

  @Override
  public void onStopTracking(CursorSeekBar seekBar) {

  }

  @Override
  public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
    // Only changes flagged as coming from the user reach the item.
    if (fromUser) {
      if (collageView.getSelectedItem() != null) {
        // The progress value is used as the rotation as it is, e.g. a drag to 45 sets rotation 45.
        collageView.getSelectedItem().setRotation(progress);
        collageView.invalidate();
      } else {
        activity.clearFontActions();
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Fetched once for all buttons; when it is null, any button, close included, just calls
    // clearFontActions().
    CollageItem align = collageView.getSelectedItem();
    if (align == null) {
      activity.clearFontActions();
      return;
    }
    int id = view.getId();
    if (id == ResourceIdsPrimary.reset) {
      align.resetRotation();
      collageView.invalidate();
      // The bar goes back to 0 to match the reset rotation.
      seekBar.setProgress(0, true);
    } else if (id == ResourceIdsPrimary.close) {
      activity.clearFontActions();
    } else {
      if (id == ResourceIdsPrimary.rotate) {
        align.rotate();
      } else if (id == ResourceIdsPrimary.flip_horizontal) {
        align.flipHorizontal();
      } else if (id == ResourceIdsPrimary.flip_vertical) {
        align.flipVertical();
      } else {
        // Unknown ids leave before the redraw.
        return;
      }
      collageView.invalidate();
    }
  }

  @Override
  public void show() {
    collageView.setTouchSwapEnabled(false);
    collageView.setBorderVisible(false);
    collageView.setControlVisible(false);
    collageView.invalidate();
    if (collageView.getSelectedItem() != null) {
      // Progress is left unchanged when nothing is selected; hide() has already set it to 0.
      seekBar.setProgress(collageView.getSelectedItem().getRotation(), false);
    }
  }
}

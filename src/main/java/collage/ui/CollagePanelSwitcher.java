/*
 * Slides one EditPanel at a time in and out of one of two bottom containers, primary or secondary,
 * chosen by isSecondaryPanel(). The slide animates the container's bottomMargin between -height
 * and 0. showPanel() clears the previous panel's container, adds and sizes the new panel's view,
 * slides it in and then calls show(); slideOut() calls hide() and then animates the container out.
 * Both animators share onAnimationUpdate(), which moves the container of the current panel.
 * Visibility is set when a show starts and when a hide ends, and the activity's bottom panel
 * follows affectsBottomPanel().
 */
package collage.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ids.ResourceIdsPrimary;
import com.prisario.photoeditor.activity.CollageActivity;
import panel.EditPanel;
import util.AnimatorAdapter;

public class CollagePanelSwitcher implements ValueAnimator.AnimatorUpdateListener {

  private final CollageActivity activity;
  private final FrameLayout primaryContainer, secondaryContainer;
  private final FrameLayout.LayoutParams primaryParams, secondaryParams;
  private EditPanel current;
  protected ValueAnimator showAnimator, hideAnimator;

  public CollagePanelSwitcher(CollageActivity activity) {
    this.activity = activity;
    primaryContainer = activity.findViewById(ResourceIdsPrimary.panel_container);
    primaryParams = (FrameLayout.LayoutParams) primaryContainer.getLayoutParams();
    // Consume touches so they don't reach the views below the panel
    primaryContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    secondaryContainer = activity.findViewById(ResourceIdsPrimary.secondary_panel_container);
    secondaryParams = (FrameLayout.LayoutParams) secondaryContainer.getLayoutParams();
    secondaryContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    // Created without values; setIntValues() supplies the range before each start.
    showAnimator = ValueAnimator.ofInt();
    showAnimator.addUpdateListener(this);
    showAnimator.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        (current.isSecondaryPanel() ? secondaryContainer : primaryContainer).setVisibility(View.VISIBLE);
      }
    });
    hideAnimator = ValueAnimator.ofInt();
    hideAnimator.addUpdateListener(this);
    hideAnimator.addListener(new AnimatorAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        (current.isSecondaryPanel() ? secondaryContainer : primaryContainer).setVisibility(View.GONE);
      }
    });
  }

  private void slideIn() {
    if (current == null) return;
    // Slides up from fully below, e.g. height 540 animates the margin from -540 to 0.
    showAnimator.setIntValues(-current.getHeight(), 0);
    showAnimator.start();
    if (current.affectsBottomPanel()) {
      // A panel that affects the bottom panel keeps it visible only if it is secondary; a primary
      // one hides it.
      activity.setBottomPanelVisible(current.isSecondaryPanel());
    } else {
      activity.showBottomPanel();
    }
  }

  public void slideOut() {
    if (current == null) return;
    // The panel is told it is leaving before the container starts to slide out.
    current.hide();
    hideAnimator.setIntValues(0, -current.getHeight());
    hideAnimator.start();
    if (current.affectsBottomPanel()) {
      activity.showBottomPanel();
    }
  }

  public boolean isPanelShown(EditPanel panel) {
    if (panel == null) return false;
    if (panel.isSecondaryPanel()) {
      // isShown() also requires every ancestor to be visible, and the panel must be the current
      // one.
      return secondaryContainer.isShown() && current == panel;
    } else {
      return primaryContainer.isShown() && current == panel;
    }
  }

  public boolean tryHide() {
    // With no container visible it returns false, so the caller handles the back action itself.
    if (primaryContainer.getVisibility() != View.VISIBLE && secondaryContainer.getVisibility() != View.VISIBLE)
      return false;
    // A hide already in progress counts as handled.
    if (hideAnimator.isStarted() || hideAnimator.isRunning()) return true;
    // A pinned panel consumes the back action and stays up.
    if (current != null && current.isPinned()) return true;
    slideOut();
    return true;
  }

  public void showPanel(EditPanel panel) {
    // If a hide is running, cancelling it still fires onAnimationEnd, which hides the current
    // container; a later slideIn() makes it visible again.
    hideAnimator.cancel();
    if (current != panel) {
      if (current != null) {
        // hide() is skipped when the old panel is already off screen, since slideOut() has already
        // called it.
        if (isPanelShown(current)) current.hide();
        View container;
        if (current.isSecondaryPanel()) {
          secondaryContainer.removeAllViews();
          // The old container is collapsed and its margin reset, so it takes no space after it is
          // removed.
          secondaryParams.height = 0;
          secondaryParams.bottomMargin = 0;
          secondaryContainer.setLayoutParams(secondaryParams);
          container = secondaryContainer;
        } else {
          primaryContainer.removeAllViews();
          primaryParams.height = 0;
          primaryParams.bottomMargin = 0;
          primaryContainer.setLayoutParams(primaryParams);
          container = primaryContainer;
        }
        container.setVisibility(View.GONE);
      }
      current = panel;
      View container;
      FrameLayout.LayoutParams params;
      if (current.isSecondaryPanel()) {
        secondaryContainer.addView(panel.getView());
        // Only the height is set here; slideIn() animates the margin from -height.
        secondaryParams.height = current.getHeight();
        container = secondaryContainer;
        params = secondaryParams;
      } else {
        primaryContainer.addView(panel.getView());
        primaryParams.height = current.getHeight();
        container = primaryContainer;
        params = primaryParams;
      }
      container.setLayoutParams(params);
      slideIn();
    } else {
      // Showing the panel that is already current only slides it in if it is off screen, but
      // show() is still called again.
      if (!isPanelShown(current)) slideIn();
    }
    current.show();
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // Each frame moves the container of whichever panel is current at that moment.
    if (current.isSecondaryPanel()) {
      secondaryParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
      secondaryContainer.setLayoutParams(secondaryParams);
    } else {
      primaryParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
      primaryContainer.setLayoutParams(primaryParams);
    }
  }
}

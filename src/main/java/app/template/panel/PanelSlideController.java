/*
 * Slides one edit panel at a time in and out of the activity's panel container by animating the
 * container's bottom margin between minus the panel height and zero. showPanel puts the panel's
 * view into the container, sizes the container to the panel height and starts the show animation,
 * and hidePanel runs the reverse. Both animators share onAnimationUpdate. Their listeners make the
 * container visible when a slide-in starts and set it to GONE only when a slide-out ends. Each
 * show or hide also asks the activity to shrink or restore the template, based on the panel's
 * affectsBottomPanel flag.
 */
package app.template.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.AnimatorAdapter;

import app.ids.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.TemplateActivity;

import panel.EditPanel;

public class PanelSlideController implements ValueAnimator.AnimatorUpdateListener {
    private final TemplateActivity activity;
    private final FrameLayout container;
    private EditPanel panel;
    private FrameLayout.LayoutParams layoutParams;

    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public PanelSlideController(TemplateActivity activity) {
        this.activity = activity;
        this.container = activity.findViewById(ResourceIdsPrimary.panel_container);

        // Consuming every touch that reaches the container stops taps on the panel's empty areas
        // from passing through to views behind it.
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Both animators are created with no values, and each start first sets its range through
        // setIntValues.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
        });
    }

    private void startShowAnimation() {

        if (panel == null) {
            return;
        }
        // A running hide is cancelled so the two animators do not fight over the margin, and the
        // show's start listener then makes the container visible again.
        hideAnimator.cancel();
        // For a panel 600 px tall the margin runs from -600 to 0, moving the container from fully
        // offset by its own height back into place.
        showAnimator.setIntValues(-panel.getHeight(), 0);
        showAnimator.start();

        if (panel.affectsBottomPanel()) {
            activity.shrinkTemplate();
        } else {
            activity.restoreTemplate();
        }
    }

    public void hidePanel() {
        if (panel == null) {
            return;
        }

        panel.hide();

        hideAnimator.setIntValues(0, -panel.getHeight());
        hideAnimator.start();

        if (panel.affectsBottomPanel()) {
            activity.restoreTemplate();
        }
    }

    public boolean isShowingPanel(EditPanel target) {
        return target != null && (container.isShown() && panel == target);
    }

    // Returns true while a panel is visible; hides it unless the panel handles the request itself.
    public boolean isPanelOpen() {
        if (container.getVisibility() == View.VISIBLE) {
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                if (panel == null || !panel.isPinned()) {
                    hidePanel();
                }
            }
            return true;
        }
        return false;
    }

    public void showPanel(EditPanel panel) {
        if (this.panel != panel) {
            // The outgoing panel gets its hide callback only if it was actually on screen.
            if (this.panel != null && isShowingPanel(this.panel)) {
                this.panel.hide();
            }
            this.panel = panel;
            container.removeAllViews();
            container.addView(this.panel.getView());

            // The container's params are captured once and then changed in place, both for sizing
            // and by every animation frame.
            if (layoutParams == null) {
                layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            }

            layoutParams.height = this.panel.getHeight();
            container.setLayoutParams(layoutParams);
            startShowAnimation();

        } else {
            // Showing the same panel again restarts the slide only if it is not shown or is
            // sliding out, and show() below is still called either way.
            if (!isShowingPanel(this.panel) || hideAnimator.isStarted()) {
                startShowAnimation();
            }
        }

        this.panel.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value becomes the bottom margin, and setting the params again triggers the
        // relayout.
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        container.setLayoutParams(layoutParams);
    }
}

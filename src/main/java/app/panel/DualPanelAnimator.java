/*
 * Hosts one edit panel at a time in one of two frame containers, chosen by the panel's
 * isSecondaryPanel, and slides it by animating that container's bottom margin. showPanel swaps in
 * the panel's view, sizes the container to the panel's height and starts the show animation;
 * hideCurrentPanel and onBackPressed start the hide animation. Both animators feed
 * onAnimationUpdate, which picks the container from currentPanel on every frame, so currentPanel
 * must be set before either animator runs.
 */
package app.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.AnimatorAdapter;

import app.ids.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;

import panel.EditPanel;

public class DualPanelAnimator implements ValueAnimator.AnimatorUpdateListener {
    private final MultiFitActivity activity;
    private final FrameLayout.LayoutParams primaryParams;
    private final FrameLayout.LayoutParams secondaryParams;
    private final FrameLayout primaryContainer;
    private final FrameLayout secondaryContainer;
    /**
     * Null until the first showPanel. Hiding does not clear it, so the hide animator can still
     * find the container.
     */
    private EditPanel currentPanel;

    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;

    public DualPanelAnimator(MultiFitActivity multiFitActivity) {
        this.activity = multiFitActivity;
        this.primaryContainer = multiFitActivity.findViewById(ResourceIdsPrimary.primary_panel_container);
        this.primaryParams = (FrameLayout.LayoutParams) this.primaryContainer.getLayoutParams();
        // Consuming every touch keeps taps on the panel area from reaching the views underneath.
        this.primaryContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.secondaryContainer = multiFitActivity.findViewById(ResourceIdsPrimary.secondary_panel_container);
        this.secondaryParams = (FrameLayout.LayoutParams) this.secondaryContainer.getLayoutParams();
        this.secondaryContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Created with no values; each start first sets the range from the current panel's height.
        this.showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.addUpdateListener(this);
        this.showAnimator.addListener(new AnimatorAdapter() {
            // Made visible as the slide starts, so the very first frame is drawn.
            @Override
            public void onAnimationStart(Animator animator) {
                (DualPanelAnimator.this.currentPanel.isSecondaryPanel() ? DualPanelAnimator.this.secondaryContainer : DualPanelAnimator.this.primaryContainer).setVisibility(View.VISIBLE);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.addUpdateListener(this);
        this.hideAnimator.addListener(new AnimatorAdapter() {
            // Made GONE only after the slide ends, so the panel stays visible while it moves out.
            @Override
            public void onAnimationEnd(Animator animator) {
                (DualPanelAnimator.this.currentPanel.isSecondaryPanel() ? DualPanelAnimator.this.secondaryContainer : DualPanelAnimator.this.primaryContainer).setVisibility(View.GONE);
            }
        });
    }

    private void animateShow() {
        if (this.currentPanel != null) {
            // With height 600, the bottom margin runs from -600 to 0, bringing the container from
            // fully offset into place.
            this.showAnimator.setIntValues(new int[]{-this.currentPanel.getHeight(), 0});
            this.showAnimator.start();
            // Panels that affect the bottom panel put the activity into panel mode, with a flag
            // for the container in use; all other panels make it leave panel mode.
            if (this.currentPanel.affectsBottomPanel()) {
                MultiFitActivity multiFitActivity2 = this.activity;
                multiFitActivity2.enterPanelMode(this.currentPanel.isSecondaryPanel());
                return;
            }
            this.activity.exitPanelMode();
        }
    }

    public void hideCurrentPanel() {
        if (this.currentPanel != null) {
            // The panel is told to hide at once, but its container only disappears when the hide
            // animation ends.
            this.currentPanel.hide();
            this.hideAnimator.setIntValues(new int[]{0, -this.currentPanel.getHeight()});
            this.hideAnimator.start();
            if (this.currentPanel.affectsBottomPanel()) {
                this.activity.exitPanelMode();
            }
        }
    }

    /**
     * True only when the panel is the current one and its own container is shown; View.isShown
     * also requires every ancestor to be visible.
     */
    public boolean isPanelShown(EditPanel panel) {
        boolean shown = false;
        if (panel == null) {
            return false;
        }
        if (panel.isSecondaryPanel()) {
            if (this.secondaryContainer.isShown() && this.currentPanel == panel) {
                shown = true;
            }
            return shown;
        }
        if (this.primaryContainer.isShown() && this.currentPanel == panel) {
            shown = true;
        }
        return shown;
    }

    public boolean onBackPressed() {
        // 0 is View.VISIBLE, so with neither container visible the back press is left to the
        // caller.
        if (this.primaryContainer.getVisibility() != 0 && this.secondaryContainer.getVisibility() != 0) {
            return false;
        }
        // A back press during a running hide, or with a pinned panel, is still consumed but starts
        // no new hide.
        if (!this.hideAnimator.isStarted() && !this.hideAnimator.isRunning()) {
            EditPanel panel = this.currentPanel;
            if (panel != null && panel.isPinned()) {
                return true;
            }
            hideCurrentPanel();
        }
        return true;
    }

    public void showPanel(EditPanel panel) {
        View view;
        // Android still calls onAnimationEnd on cancel, so the old current panel's container
        // becomes GONE here.
        this.hideAnimator.cancel();
        EditPanel previousPanel = this.currentPanel;
        // For a different panel, the old container is emptied, its height and margin are zeroed
        // and it is hidden; then the new view is added at its own height and slid in. The same
        // panel slides in again only if it is not shown.
        if (previousPanel != panel) {
            FrameLayout.LayoutParams layoutParams;
            if (previousPanel != null) {
                if (isPanelShown(previousPanel)) {
                    this.currentPanel.hide();
                }
                if (this.currentPanel.isSecondaryPanel()) {
                    this.secondaryContainer.removeAllViews();
                    layoutParams = this.secondaryParams;
                    layoutParams.height = 0;
                    layoutParams.bottomMargin = 0;
                    this.secondaryContainer.setLayoutParams(layoutParams);
                    view = this.secondaryContainer;
                } else {
                    this.primaryContainer.removeAllViews();
                    layoutParams = this.primaryParams;
                    layoutParams.height = 0;
                    layoutParams.bottomMargin = 0;
                    this.primaryContainer.setLayoutParams(layoutParams);
                    view = this.primaryContainer;
                }
                view.setVisibility(View.GONE);
            }
            // Must be set before animateShow, because the animators read currentPanel.
            this.currentPanel = panel;
            if (panel.isSecondaryPanel()) {
                this.secondaryContainer.addView(panel.getView());
                this.secondaryParams.height = this.currentPanel.getHeight();
                view = this.secondaryContainer;
                layoutParams = this.secondaryParams;
            } else {
                this.primaryContainer.addView(panel.getView());
                this.primaryParams.height = this.currentPanel.getHeight();
                view = this.primaryContainer;
                layoutParams = this.primaryParams;
            }
            view.setLayoutParams(layoutParams);
            animateShow();
        } else if (!isPanelShown(previousPanel)) {
            animateShow();
        }
        // Called on every showPanel, including for a panel that is already on screen.
        this.currentPanel.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view;
        FrameLayout.LayoutParams layoutParams;
        if (this.currentPanel.isSecondaryPanel()) {
            // Writing the value and reapplying the params triggers the relayout that moves the
            // container on each frame.
            this.secondaryParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            view = this.secondaryContainer;
            layoutParams = this.secondaryParams;
        } else {
            this.primaryParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            view = this.primaryContainer;
            layoutParams = this.primaryParams;
        }
        view.setLayoutParams(layoutParams);
    }
}

/*
 * Hosts one EditPanel at a time in one of two frames, picked by the panel's isSecondaryPanel flag.
 * Panels slide in and out by animating that frame's bottom margin between minus the panel height
 * and zero. setCurrentPanel moves the panel's view into its frame and sizes the frame, then
 * showPanel starts the show animator. hidePanel starts the hide animator, whose end listener sets
 * the frame GONE. Both animators share this class as update listener, and every listener resolves
 * the frame from currentPanel when it fires, so currentPanel must be non-null before any animation
 * runs. The activity's top panel is toggled alongside each show or hide.
 */
package app.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.AnimatorAdapter;

import com.prisario.photoeditor.activity.FreestyleActivity;

import app.ids.ResourceIdsPrimary;
import panel.EditPanel;

/**
 * 操作面板控制管理
 *
 */
public class FreestylePanelContainer implements ValueAnimator.AnimatorUpdateListener {

    private final FreestyleActivity activity;
    private final FrameLayout panelFrame;
    private final FrameLayout secondPanelFrame;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    private final FrameLayout.LayoutParams panelParams;
    private final FrameLayout.LayoutParams secondPanelParams;
    private EditPanel currentPanel;

    public FreestylePanelContainer(FreestyleActivity activity) {
        this.activity = activity;
        panelFrame = activity.findViewById(ResourceIdsPrimary.panel_container);
        panelParams = (FrameLayout.LayoutParams) panelFrame.getLayoutParams();
        // Returning true consumes every touch on the frame, so touches on empty panel space do not
        // reach views behind it.
        panelFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        secondPanelFrame = activity.findViewById(ResourceIdsPrimary.second_panel_container);
        secondPanelParams = (FrameLayout.LayoutParams) secondPanelFrame.getLayoutParams();
        secondPanelFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Both animators start with no values; showPanel and hidePanel set the actual range before
        // each start.
        showAnimator = ValueAnimator.ofInt(new int[0]);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The frame is made visible when the slide starts, so the panel is on screen for
                // the whole animation.
                FrameLayout panel = currentPanel.isSecondaryPanel() ? secondPanelFrame : panelFrame;
                panel.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt(new int[0]);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The frame is chosen from currentPanel at the moment the animation ends, not when
                // it started.
                FrameLayout panel = currentPanel.isSecondaryPanel() ? secondPanelFrame : panelFrame;
                panel.setVisibility(View.GONE);
            }
        });
    }

    private void showPanel() {
        if (currentPanel == null) {
            return;
        }
        // Cancelling the hide also fires its end listener, which sets the frame GONE. The show
        // animator's start listener then makes the frame visible again.
        hideAnimator.cancel();
        // For a panel 200dp tall, the bottom margin runs from -200dp (in pixels) up to 0.
        showAnimator.setIntValues(new int[]{-currentPanel.getHeight(), 0});
        showAnimator.start();
        // For panels that affect the bottom panel, the top panel stays visible only if the panel
        // is secondary. Every other panel always gets the top panel shown.
        if (currentPanel.affectsBottomPanel()) {
            activity.setTopPanelVisible(currentPanel.isSecondaryPanel());
        } else {
            activity.showTopPanel();
        }
    }

    public void hidePanel() {
        if (currentPanel == null) {
            return;
        }
        // The panel's own hide runs first; the slide-out then runs on the same frame.
        currentPanel.hide();
        hideAnimator.setIntValues(new int[]{0, -currentPanel.getHeight()});
        hideAnimator.start();
        if (currentPanel.affectsBottomPanel()) {
            activity.showTopPanel();
        }
    }

    public boolean isPanelShown(EditPanel editPanel) {
        if (editPanel == null) {
            return false;
        }
        // A panel counts as shown only if it is the current panel and the frame of its own kind is
        // shown.
        return editPanel.isSecondaryPanel() ? secondPanelFrame.isShown() && currentPanel == editPanel : panelFrame.isShown() && currentPanel == editPanel;
    }

    /**
     * Returns false only when neither frame is VISIBLE. In every other case it returns true. If no
     * hide is already under way and the current panel is not pinned, it also starts hiding the
     * panel, so the call both reports and closes.
     */
    public boolean isPanelOpen() {
        if (!(panelFrame.getVisibility() == View.VISIBLE || secondPanelFrame.getVisibility() == View.VISIBLE)) {
            return false;
        }
        if (hideAnimator.isStarted() || hideAnimator.isRunning()) {
            return true;
        }
        if (currentPanel != null && currentPanel.isPinned()) {
            return true;
        }
        // hidePanel returns early when currentPanel is null; true is still returned.
        hidePanel();
        return true;
    }

    public void setCurrentPanel(EditPanel editPanel) {
        EditPanel previousPanel = currentPanel;
        // Switching panels: the old panel's frame is emptied, its height and margin are zeroed and
        // it is set GONE before the new view is added.
        if (previousPanel != editPanel) {
            if (previousPanel != null) {
                if (isPanelShown(previousPanel)) {
                    currentPanel.hide();
                }
                FrameLayout frameLayout;
                if (currentPanel.isSecondaryPanel()) {
                    secondPanelFrame.removeAllViews();
                    secondPanelParams.height = 0;
                    secondPanelParams.bottomMargin = 0;
                    secondPanelFrame.setLayoutParams(secondPanelParams);
                    frameLayout = secondPanelFrame;
                } else {
                    panelFrame.removeAllViews();
                    panelParams.height = 0;
                    panelParams.bottomMargin = 0;
                    panelFrame.setLayoutParams(panelParams);
                    frameLayout = panelFrame;
                }
                frameLayout.setVisibility(View.GONE);
            }
            currentPanel = editPanel;
            // Only the height is set here. The bottom margin is left for the show animation to
            // drive from minus the height to 0.
            if (editPanel.isSecondaryPanel()) {
                secondPanelFrame.addView(editPanel.getView());
                secondPanelParams.height = currentPanel.getHeight();
                secondPanelFrame.setLayoutParams(secondPanelParams);
            } else {
                panelFrame.addView(editPanel.getView());
                panelParams.height = currentPanel.getHeight();
                panelFrame.setLayoutParams(panelParams);
            }
            showPanel();
        } else if (!isPanelShown(previousPanel) || hideAnimator.isStarted()) {
            showPanel();
        }
        // Reached on every path, so editPanel must be non-null. show() runs even when the panel
        // was already shown.
        currentPanel.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // currentPanel is read on every animation frame, so the margin follows whichever frame
        // matches the current panel.
        if (currentPanel.isSecondaryPanel()) {
            secondPanelParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            secondPanelFrame.setLayoutParams(secondPanelParams);
            return;
        }
        panelParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
        panelFrame.setLayoutParams(panelParams);
    }
}

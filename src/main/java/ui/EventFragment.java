/*
 * Base fragment that can subscribe to the app's EventBus for the lifetime of its view and can show
 * a single exit dialog. Subclasses opt in by overriding usesEventBus. Registration happens in
 * onViewCreated and removal in onDestroyView, so events arrive only while the view exists.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import util.Logger;

import b7.ExitCallback;
import b7.ExitDialog;

import com.prisario.base.activity.BActivity;

import base.BaseFragment;

import event.EventBus;

public abstract class EventFragment extends BaseFragment<BActivity> {

    protected boolean eventBusRegistered;
    private ExitDialog dialog;

    @Override
    protected void initView(View root, LayoutInflater inflater, Bundle savedInstanceState) {

    }

    public View getRootView() {
        return rootView;
    }

    protected boolean usesEventBus() {
        return false;
    }

    public boolean isReloadable() {
        return false;
    }

    /**
     * The dialog is created once and kept. A call made while it is already added returns early, so
     * it is never stacked. The callback is set only when the dialog is first created, so later
     * calls keep the first callback. showNow commits at once, which makes isAdded accurate for an
     * immediate second call.
     */
    public void showExitDialog(ExitCallback exitCallback) {
        if (dialog != null && dialog.isAdded()) {
            return;
        }
        if (dialog == null) {
            dialog = ExitDialog.newInstance();
            dialog.setCallback(exitCallback);
        }
        dialog.showNow(activity.getActivityFragmentManager(), ExitDialog.class.getSimpleName());
    }

    /** Takes the panel off its screen. */
    public void closeFragment() {
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Registration follows the view lifecycle and pairs with onViewCreated. A failure to
        // unregister is swallowed, and its stack trace is printed only when Logger.enabled is set.
        if (usesEventBus()) {
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (usesEventBus()) {
            EventBus.getInstance().register(this);
        }
    }
}

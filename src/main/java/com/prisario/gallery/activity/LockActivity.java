/*
 * Shows a lock screen that can be passed with the LockView or with a fingerprint, and reports the
 * outcome on the EventBus. Passing either way posts UnlockEvent and finishes. Pressing back posts
 * CancelLockEvent, and a password reset just finishes. finish always stops fingerprint listening
 * and releases the lock view.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.ScreenUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import event.CancelLockEvent;
import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.PasswordResetEvent;
import event.UnlockEvent;

import util.FingerprintHelper;

import lock.LockListener;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class LockActivity extends BaseActivity implements LockListener, FingerprintHelper.FingerprintCallback {

	private LockView lockView;

	@Override
	public void onCountdown(long seconds) {
		// Any exception from updating the countdown is swallowed, so a failed update never ends
		// the activity.
		try {
			if (lockView != null) {
				lockView.updateCountdown(seconds);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onVerified() {
		EventBus.getInstance().post(new UnlockEvent());
		finish();
	}

	@Override
	public void onLockCleared() {
		// Clearing the lock also stops fingerprint listening, so a fingerprint can no longer
		// unlock after this.
		lockView.clear();
		FingerprintHelper.getInstance().stopListening();
	}

	@Override
	public void onDismissed() {
	}

	@Subscribe
	public void onFingerprintError(FingerprintErrorEvent event) {
		if (lockView != null) {
			lockView.showFingerprintError();
		}
	}

	@Subscribe
	public void onFingerprintSuccess(FingerprintSuccessEvent event) {
		// Uses the same path as a lock view match, so both methods post UnlockEvent and finish.
		onVerified();
	}

	@Subscribe
	public void onPasswordReset(PasswordResetEvent event) {
		// Ends the lock screen without posting UnlockEvent.
		finish();
	}

	@Override
	protected boolean showsToolbar() {
		return true;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.toolbar_layout);
		toolbarLayout.setup(this, StringRes.lock_title);

		lockView = findViewById(ResourceIds.lock_view);
		lockView.setLockListener(this);
		// Listening started here is stopped in onLockCleared or finish.
		FingerprintHelper.getInstance().startListening(this);
	}

	@Override
	protected int getLayoutRes() {
		return LayoutRes.activity_lock;
	}

	@Override
	public void finish() {
		// The null check covers finish running before initViews has set lockView.
		if (lockView != null) {
			lockView.release();
		}
		FingerprintHelper.getInstance().stopListening();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		EventBus.getInstance().post(new CancelLockEvent());
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lockView != null) {
			lockView.setLandscape(ScreenUtils.isLandscape(this));
			// Posted to the view's queue so the reset runs after the orientation change has been
			// handled.
			lockView.post(this::resetLockView);
		}
	}

	private void resetLockView() {
		lockView.reset();
	}

	public static void start(BaseActivity activity) {
		activity.startActivity(new Intent(activity, LockActivity.class));
	}

}

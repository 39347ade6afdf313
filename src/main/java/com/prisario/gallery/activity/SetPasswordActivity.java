/*
 * Runs the lock-entry screen in one of five flows, chosen by the starter used: plain first set,
 * reset, change, set-other and security. Each starter puts one boolean extra and its own request
 * code. initViews reads the extras, and modes that need the current secret start in verify and
 * also listen for a fingerprint. LockView calls back through LockListener: onVerified moves to the
 * next step, and onSuccess reports the outcome and closes. finish releases the LockView and stops
 * fingerprint listening.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.ScreenUtils;
import util.ToastUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import event.CancelLockEvent;
import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;

import common.AlbumManager;
import helper.AppConfig;
import util.FingerprintHelper;
import util.FingerprintHelper.FingerprintCallback;

import lock.LockListener;

import bus.Subscribe;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

public class SetPasswordActivity extends BaseActivity implements LockListener, FingerprintCallback {
    private LockView lockView;
    private boolean isResetMode;
    private boolean isChangeMode;
    private boolean isSetOtherMode;
    private boolean isSecurityMode;
    private CustomToolbarLayout toolbarLayout;

    public static void startChangePassword(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivityForResult(intent, 3);
    }

    public static void startSecuritySetup(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        activity.startActivityForResult(intent, 1);
    }

    public static void startReset(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Puts no extra, so every mode flag stays false, LockView is not switched into a mode, and
     * onSuccess then leads on to SetSecurityActivity.
     */
    public static void start(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, SetPasswordActivity.class), 0);
    }

    public static void startSetOther(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        isResetMode = getIntent().getBooleanExtra("is_reset", false);
        isChangeMode = getIntent().getBooleanExtra("is_change", false);
        isSetOtherMode = getIntent().getBooleanExtra("is_set_other", false);
        isSecurityMode = getIntent().getBooleanExtra("is_security", false);

        toolbarLayout = findViewById(ResourceIds.toolbarLayout);
        toolbarLayout.setup(this, StringRes.setPassword);
        updateTitle();

        lockView = findViewById(ResourceIds.lockView);
        lockView.setLockListener(this);
        // Reset goes straight to entering a new secret. SetSecurityActivity opens this mode only
        // after a correct security answer.
        if (isResetMode) {
            lockView.startSetPassword();
        } else if (isChangeMode || isSetOtherMode || isSecurityMode) {
            lockView.startVerify();
        }
        // A fingerprint match arrives as FingerprintSuccessEvent and takes the same onVerified
        // path as a drawn secret.
        if (isChangeMode || isSetOtherMode || isSecurityMode) {
            FingerprintHelper.getInstance().startListening(this);
        }
    }

    /**
     * For example, lock type 0 in reset mode gives the reset-pattern title. Change mode gives the
     * change title for either lock type, and set-other or plain start keep the set-password title.
     */
    private void updateTitle() {
        int title_res_id = StringRes.setPassword;
        if (isSecurityMode) {
            title_res_id = AlbumManager.hasSecurityQuestion() ? StringRes.resetSecurityQuestion : StringRes.setSecurityQuestion;
        } else {
            if (AppConfig.getInstance().getLockType() == 1) {
                if (isResetMode) {
                    title_res_id = StringRes.resetPassword;
                } else if (isChangeMode) {
                    title_res_id = StringRes.changePassword;
                }
            } else {
                if (isResetMode) {
                    title_res_id = StringRes.resetPattern;
                } else if (isChangeMode) {
                    title_res_id = StringRes.changePassword;
                }
            }
        }
        toolbarLayout.setTitle(getString(title_res_id));
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activitySetPassword;
    }

    @Override
    public void onSuccess() {
        ToastUtils.show(this, isChangeMode ? StringRes.passwordChanged : StringRes.passwordSaved);
        // These flows were opened for a result, so they end with -1, which is RESULT_OK, and
        // cancel any fingerprint session.
        if (isResetMode || isChangeMode || isSetOtherMode) {
            FingerprintHelper.getInstance().cancel();
            setResult(-1);
        } else {
            //设置密码成功 到安全问题界面
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // SecuritySettingActivity redraws on this event, and this activity's own subscriber
        // finishes on it too.
        EventBus.getInstance().post(PasswordResetEvent.create());
        finish();
    }

    @Override
    public void onCountdown(long progress) {
        // A null view is skipped, and any exception from the countdown update is ignored.
        try {
            if (lockView != null) {
                lockView.updateCountdown(progress);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onVerified() {
        // Fingerprint listening stops once verification has passed by either route.
        FingerprintHelper.getInstance().stopListening();
        if (isChangeMode) {
            lockView.startSetPassword();
        } else if (isSetOtherMode) {
            lockView.startSetOtherPassword();
        } else if (isSecurityMode) {
            if (AlbumManager.hasSecurityQuestion()) {
                SetSecurityActivity.startReset(this);
            } else {
                startActivityForResult(new Intent(this, SetSecurityActivity.class), 0);
            }
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onLockCleared() {
        lockView.clear();
        FingerprintHelper.getInstance().cancel();
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        this.onVerified();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.showFingerprintError();
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivate();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void finish() {
        if (lockView != null) {
            lockView.release();
        }
        FingerprintHelper.getInstance().stopListening();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.setLandscape(ScreenUtils.isLandscape(this));
            // In reset mode the view keeps the state that startSetPassword gave it. Other modes
            // refresh it in a posted task, after pending layout.
            if (!isResetMode) {
                lockView.post(new Runnable() {
                    public void run() {
                        lockView.refreshState();
                    }
                });
            }
        }
    }
}

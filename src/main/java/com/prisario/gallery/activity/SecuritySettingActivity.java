/*
 * Shows and edits the app's lock settings: the active lock kind, fingerprint unlock, how private
 * items are shown, the security question and the device admin grant tied to
 * UninstallProtectionReceiver. In onClick, each tap either writes straight to the AppConfig
 * singleton and redraws through refreshViews, or opens another screen. Those screens report back
 * through onActivityResult or bus events, which also end in refreshViews. The check icons only
 * mirror stored config. initViews must run before refreshViews, because the icon fields are bound
 * there.
 */
package com.prisario.gallery.activity;

import app.dialog.DeviceAdminDialog;
import app.dialog.SecurityTipDialog;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;

import event.CancelLockEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;
import event.SecuritySetFinishEvent;

import common.AlbumManager;
import helper.AppConfig;
import helper.ClickGuard;

import security.SecurityUtil;

import bus.Subscribe;

import resources.LayoutRes;
import resources.MenuRes;
import resources.ResourceIds;
import resources.StringRes;

public class SecuritySettingActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Set lazily by isDeviceAdminActive together with adminComponent; both stay null until that
     * method first runs.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private ImageView patternLockIcon;
    private ImageView passwordLockIcon;
    private ImageView fingerprintIcon;
    private ImageView privateAllIcon;
    private ImageView privateUnlockedIcon;
    private ImageView privateLockedIcon;
    private ImageView deviceAdminIcon;
    private TextView hintText;

    /**
     * Fills devicePolicyManager and adminComponent on first use, then asks the system whether this
     * app's receiver is an active device admin.
     */
    private boolean isDeviceAdminActive() {
        if (devicePolicyManager == null) {
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        }
        if (adminComponent == null) {
            adminComponent = new ComponentName(this, UninstallProtectionReceiver.class);
        }
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    /**
     * turnOn is the state the user asked for. When it is true, or admin is not active, the system
     * add-admin screen opens with request code 2010; otherwise the grant is removed at once.
     * Because of short-circuiting, the removal branch is reached only after isDeviceAdminActive
     * has run, so both fields are set. Any exception is swallowed and the icon keeps its old
     * state.
     */
    private void toggleDeviceAdmin(boolean turnOn, View view) {
        try {
            if (turnOn || !isDeviceAdminActive()) {
                final Intent intent = new Intent();
                intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                startActivityForResult(intent, 2010);
            } else {
                devicePolicyManager.removeActiveAdmin(adminComponent);
                // Redraws after 500 ms rather than at once, so the admin icon is re-read from the
                // system a moment after the removal.
                deviceAdminIcon.postDelayed(() -> refreshViews(), 500L);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        toolbarLayout.setTitle(getString(StringRes.securitySettings));
        findViewById(ResourceIds.patternLockItem).setOnClickListener(this);
        patternLockIcon = findViewById(ResourceIds.patternLockCheck);
        findViewById(ResourceIds.passwordLockItem).setOnClickListener(this);
        passwordLockIcon = findViewById(ResourceIds.passwordLockCheck);
        // The fingerprint icon itself takes clicks, not its row. On devices without fingerprint
        // support the row is hidden, but fingerprintIcon is still bound.
        fingerprintIcon = findViewById(ResourceIds.fingerprintCheck);
        fingerprintIcon.setOnClickListener(this);
        if (!SecurityUtil.isFingerprintSupported(this)) {
            findViewById(ResourceIds.fingerprintItem).setVisibility(View.GONE);
        }
        findViewById(ResourceIds.privateAllItem).setOnClickListener(this);
        privateAllIcon = findViewById(ResourceIds.privateAllCheck);
        findViewById(ResourceIds.privateUnlockedItem).setOnClickListener(this);
        privateUnlockedIcon = findViewById(ResourceIds.privateUnlockedCheck);
        findViewById(ResourceIds.privateLockedItem).setOnClickListener(this);
        privateLockedIcon = findViewById(ResourceIds.privateLockedCheck);
        findViewById(ResourceIds.securityQuestionItem).setOnClickListener(this);
        hintText = findViewById(ResourceIds.securityQuestionText);
        findViewById(ResourceIds.changePasswordItem).setOnClickListener(this);
        deviceAdminIcon = findViewById(ResourceIds.deviceAdminCheck);
        deviceAdminIcon.setOnClickListener(this);
        refreshViews();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activitySecuritySetting;
    }

    /**
     * Lock type 1 selects the number password; any other value selects the pattern. Private
     * display is a three-way choice: all mode wins outright, and otherwise the unlocked flag picks
     * unlocked over locked. For example, all mode false with the unlocked flag false selects only
     * the locked icon.
     */
    private void refreshViews() {
        if (AppConfig.getInstance().getLockType() == 1) {
            passwordLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        } else {
            passwordLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        }

        fingerprintIcon.setSelected(SecurityUtil.isFingerprintEnabled(this));

        if (AppConfig.getInstance().isPrivateAllMode()) {
            privateAllIcon.setSelected(true);
            privateUnlockedIcon.setSelected(false);
            privateLockedIcon.setSelected(false);
        } else {
            privateAllIcon.setSelected(false);
            if (!AppConfig.getInstance().isPrivateUnlockedMode()) {
                privateUnlockedIcon.setSelected(false);
                privateLockedIcon.setSelected(true);
            } else {
                privateUnlockedIcon.setSelected(true);
                privateLockedIcon.setSelected(false);
            }
        }
        hintText.setText(AlbumManager.hasSecurityQuestion() ? StringRes.resetSecurityQuestion : StringRes.setSecurityQuestion);
        deviceAdminIcon.setSelected(isDeviceAdminActive());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 2005, fingerprint unlock is turned on if SecurityUtil reports enrolled
        // fingerprints, whatever the result code.
        if (requestCode == 2005) {
            if (SecurityUtil.hasEnrolledFingerprints(this)) {
                AppConfig.getInstance().setFingerprintEnabled(true);
                refreshViews();
            }
        }
        // Any OK result redraws, including the 2010 admin request and the -1 result that
        // SetPasswordActivity sets.
        if (resultCode == RESULT_OK) {
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickGuard treats as too soon after the previous one.
        if (ClickGuard.isFastClick())
            return;
        int id = v.getId();
        // Branches that only change config fall through to refreshViews at the end. Branches that
        // open another screen return, and the redraw comes later from its result or event.
        if (id == ResourceIds.patternLockItem) {
            // Switching to pattern needs a stored pattern. With none, the set-other flow opens and
            // the lock type stays unchanged; the number branch below works the same way.
            if (TextUtils.isEmpty(AppConfig.getInstance().getPatternPassword())) {
                SetPasswordActivity.startSetOther(this);
                return;
            }
            AppConfig.getInstance().setLockType(0);
        } else if (id == ResourceIds.passwordLockItem) {
            if (TextUtils.isEmpty(AppConfig.getInstance().getNumberPassword())) {
                SetPasswordActivity.startSetOther(this);
                return;
            }
            AppConfig.getInstance().setLockType(1);
        } else if (id == ResourceIds.fingerprintCheck) {
            // Without enrolled fingerprints, a tip dialog is shown and nothing is stored.
            if (!SecurityUtil.hasEnrolledFingerprints(this)) {
                (new SecurityTipDialog(this)).show();
                return;
            }
            // Toggles against what the icon shows, which refreshViews keeps equal to the stored
            // flag.
            AppConfig.getInstance().setFingerprintEnabled(!fingerprintIcon.isSelected());
        } else if (id == ResourceIds.privateAllItem) {
            // Leaves the unlocked flag as it was; refreshViews ignores that flag while all mode is
            // on.
            AppConfig.getInstance().setPrivateAllMode(true);
        } else if (id == ResourceIds.privateUnlockedItem) {
            AppConfig.getInstance().setPrivateUnlockedMode(true);
            AppConfig.getInstance().setPrivateAllMode(false);
        } else if (id == ResourceIds.privateLockedItem) {
            AppConfig.getInstance().setPrivateUnlockedMode(false);
            AppConfig.getInstance().setPrivateAllMode(false);
        } else if (id == ResourceIds.securityQuestionItem) {
            SetPasswordActivity.startSecuritySetup(this);
            return;
        } else if (id == ResourceIds.changePasswordItem) {
            SetPasswordActivity.startChangePassword(this);
            return;
        } else if (id == ResourceIds.deviceAdminCheck) {
            // z is the admin state to request, the opposite of what the icon shows. The dialog's
            // callback passes it to toggleDeviceAdmin along with the view it hands back.
            boolean z = !deviceAdminIcon.isSelected();
            new DeviceAdminDialog(this, z, v1 -> toggleDeviceAdmin(z, v1)).show();
            return;
        } else {
            return;
        }
        refreshViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menuSecuritySetting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        refreshViews();
    }

    /**
     * Posted by SetSecurityActivity after a save, so the question row label switches to its reset
     * text.
     */
    @Subscribe
    public void onSecruitySetFinish(SecuritySetFinishEvent event) {
        refreshViews();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockPrivate();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }
}

/*
 * Base for editor screens: full screen, an opaque status bar in the status_bar color, no banner,
 * and one exit-confirmation dialog kept per activity.
 */
package com.prisario.photoeditor.base;

import androidx.core.content.ContextCompat;

import b7.ExitDialog;
import b7.ExitCallback;

import app.ids.ColorRes;

public abstract class BaseEditorActivity extends BaseActivity {

    private ExitDialog confirmDialog;

    protected boolean hasChanges;

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /** Whether the editor has a banner ad; the ads are a stand-in that shows none. */
    protected boolean hasBanner() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, ColorRes.status_bar);
    }

    /**
     * Returns early while the dialog is added. The dialog and its callback are set only when it is
     * first created, so later calls reuse the first callback and share flag.
     */
    public void showConfirmDialog(boolean share, ExitCallback confirmCallback) {
        if (confirmDialog != null && confirmDialog.isAdded()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = ExitDialog.newInstance(share);
            confirmDialog.setCallback(confirmCallback);
        }
        confirmDialog.showNow(getSupportFragmentManager(), ExitDialog.class.getSimpleName());
    }
}

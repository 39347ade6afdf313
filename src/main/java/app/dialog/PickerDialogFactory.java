/*
 * Builds CommonDialog parameters styled from the current ThemeManager theme: background, title,
 * message and one button color shared by all three buttons. The dialog can be cancelled with back
 * but not by touching outside it.
 */
package app.dialog;

import android.app.Activity;

import dialoglib.CommonDialog;

import androidx.core.content.ContextCompat;

import resources.DimenRes;
import resources.DrawableRes;

import theme.Theme;
import theme.ThemeManager;

public abstract class PickerDialogFactory {
    public static CommonDialog.Params createPickerDialog(Activity activity) {
        Theme currentTheme = ThemeManager.getInstance().getTheme();
        CommonDialog.Params pickerDialog = CommonDialog.Params.create(activity);
        pickerDialog.background = currentTheme.getDialogBackground();
        pickerDialog.titleColor = currentTheme.getTitleColor();
        pickerDialog.canceledOnTouchOutside = false;
        // The corner radius is read as a pixel dimension from DimenRes.dialogCornerRadius.
        pickerDialog.cornerRadius = activity.getResources().getDimension(DimenRes.dialogCornerRadius);
        pickerDialog.canceledOnTouchOutside = false;
        pickerDialog.cancelable = true;
        int dialogTextColor = currentTheme.getButtonColor();
        pickerDialog.negativeTextColor = dialogTextColor;
        pickerDialog.positiveTextColor = dialogTextColor;
        pickerDialog.neutralTextColor = dialogTextColor;
        pickerDialog.messageColor = currentTheme.getTextColor();
        pickerDialog.positiveButtonBackground = ContextCompat.getDrawable(activity, DrawableRes.dialogButtonSelector);
        pickerDialog.negativeButtonBackground = ContextCompat.getDrawable(activity, DrawableRes.dialogButtonSelector);
        pickerDialog.neutralButtonBackground = ContextCompat.getDrawable(activity, DrawableRes.dialogButtonSelector);
        return pickerDialog;
    }
}

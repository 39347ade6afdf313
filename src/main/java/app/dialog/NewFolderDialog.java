/*
 * Collects a folder name and, when a second storage volume is usable, a choice of internal or
 * external storage, then builds the target path and hands it to the listener. createContentView
 * wires the storage selector, the name field's length and character filters, and a dismiss hook
 * that hides the keyboard. onClick validates the name and rejects paths that already exist.
 * Otherwise it calls onCreateFolder with the dialog, leaving creation and dismissal to the
 * listener. The storage choice lives in useInternalStorage, which starts true.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;

import com.prisario.gallery.module.theme.view.ColorImageView;

import common.ImageTypeUtils;
import common.PasswordEncoder;
import common.StorageEnv;

import java.io.File;
import java.util.List;

import helper.EntityCheckUtils;

import permission.PermissionUtils;

import app.ids.ColorRes;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import theme.ThemeManager;

import util.KeyboardUtil;
import utils.PathUtils;
import util.ToastUtils;

/**
 * New folder creation dialog
 */
public class NewFolderDialog extends BaseDialog implements View.OnClickListener {
    private final FolderDialogListener listener;
    private EditText nameInput;
    /**
     * Root of the second storage path; set only when the storage selector is shown, and read only
     * when external storage is chosen.
     */
    private String storageRoot;
    private ColorImageView internalStorageIcon;
    private ColorImageView externalStorageIcon;
    /**
     * Stays true when the selector is hidden, so the external branch on confirm is then not taken.
     */
    private boolean useInternalStorage = true;

    public interface FolderDialogListener {
        /**
         * Called once from createContentView, after the input filters are attached. The listener
         * must therefore be non-null when the dialog is built.
         */
        void onNameInputCreated(EditText editText);

        void onCreateFolder(Dialog dialog, String newPath);
    }

    public NewFolderDialog(Context context, FolderDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    // Rejects input that contains characters not allowed in a folder name
    private CharSequence filterFolderName(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the inserted text and a toast names the offending characters;
        // returning null accepts the input unchanged. A null or empty result from findIllegalChars
        // counts as no illegal characters.
        String invalidChar = PasswordEncoder.findIllegalChars(source.toString());
        if (invalidChar != null && !"".equals(invalidChar)) {
            ToastUtils.show(context, String.format(context.getString(StringRes.folderNameIllegalChars), invalidChar));
            return "";
        }
        return null;
    }

    private void hideKeyboard(DialogInterface dialogInterface) {
        KeyboardUtil.hideKeyboard(nameInput, context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogNewFolder, null);
        View storageLayout = view.findViewById(ResourceIds.storageLayout);
        List<String> storagePaths = PathUtils.getPaths(context);
        // The selector appears only with at least two storage paths and, on API 30 and above,
        // all-files access. Otherwise the layout is hidden and the icon fields stay unset. Path 0
        // is shown as internal and path 1 as external, with internal preselected.
        if (storagePaths.size() >= 2 && (Build.VERSION.SDK_INT < 30 || PermissionUtils.hasAllFilesAccess())) {
            storageRoot = storagePaths.get(1);
            PathUtils.StorageInfo internalInfo = PathUtils.getStorageInfo(storagePaths.get(0));
            PathUtils.StorageInfo externalInfo = PathUtils.getStorageInfo(storagePaths.get(1));
            storageLayout.findViewById(ResourceIds.internalStorageItem).setOnClickListener(this);
            storageLayout.findViewById(ResourceIds.externalStorageItem).setOnClickListener(this);
            TextView internalStorageText = storageLayout.findViewById(ResourceIds.internalStorageText);
            internalStorageIcon = storageLayout.findViewById(ResourceIds.internalStorageIcon);
            // Sizes come from PathUtils.StorageInfo.size, formatted by the platform into a
            // readable unit.
            internalStorageText.setText(context.getString(StringRes.internalStorageSize, Formatter.formatFileSize(context, internalInfo.size)));
            internalStorageIcon.setSelected(true);
            internalStorageIcon.setHighlighted(true);
            TextView externalStorageText = storageLayout.findViewById(ResourceIds.externalStorageText);
            externalStorageIcon = storageLayout.findViewById(ResourceIds.externalStorageIcon);
            externalStorageIcon.setHighlighted(false);
            externalStorageText.setText(context.getString(StringRes.externalStorageSize, Formatter.formatFileSize(context, externalInfo.size)));
        } else {
            storageLayout.setVisibility(View.GONE);
        }
        nameInput = view.findViewById(ResourceIds.folderNameInput);
        // The text selection highlight follows the current theme's dark or light variant.
        if (ThemeManager.getInstance().getTheme().isDarkTheme()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorRes.highlight_dark));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorRes.highlight_light));
        }
        nameInput.addTextChangedListener(new TextWatcher() {
            private CharSequence c;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                c = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = nameInput.getSelectionStart();
                int selectionEnd = nameInput.getSelectionEnd();
                // The length filter below allows 121 characters, one over the limit, so this
                // watcher can see the overflow, warn, and delete the character before the cursor.
                // Example: with 120 characters and the cursor at the end, typing one more gives
                // 121; selectionStart 121 becomes 120 and text 120..121 is removed. The setText
                // call re-enters the watcher, but the text is then 120 long, so it stops.
                if (c.length() > 120 && selectionStart != 0) {
                    ToastUtils.show(context, StringRes.folderNameTooLong);
                    selectionStart -= 1;
                    s.delete(selectionStart, selectionEnd);
                    nameInput.setText(s);
                    // Puts the cursor at the end even if the edit happened mid-text.
                    nameInput.setSelection(s.length());
                }
            }
        });
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(121),
                (source, start, end, dest, dstart, dend) -> filterFolderName(source, start, end, dest, dstart, dend)
        });
        listener.onNameInputCreated(nameInput);
        view.findViewById(ResourceIds.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        // Hides the keyboard for nameInput on any dismissal.
        setOnDismissListener(dialogInterface -> NewFolderDialog.this.hideKeyboard(dialogInterface));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.dialogConfirm) {
            if (listener != null) {
                String folderName = nameInput.getText().toString();
                // Checks run in order: a leading dot, then a name that is empty after trimming,
                // then an existing path. Each failure only shows a toast and keeps the dialog
                // open.
                if (folderName.startsWith(".")) {
                    ToastUtils.show(context, StringRes.folderNameStartsWithDot);
                } else if (TextUtils.isEmpty(folderName.trim())) {
                    ToastUtils.show(context, StringRes.folderNameEmpty);
                } else {
                    // Internal storage uses the default folder from ImageTypeUtils for the name;
                    // external joins storageRoot, the relative directory from StorageEnv, the
                    // separator and the name.
                    String newPath = useInternalStorage ? ImageTypeUtils.getDefaultFolder(folderName).getAbsolutePath() : storageRoot + StorageEnv.getRelativeDir() + File.separator + folderName;
                    if (EntityCheckUtils.isPathExists(newPath)) {
                        ToastUtils.show(context, StringRes.folderExists);
                    } else {
                        listener.onCreateFolder(this, newPath);
                    }
                }
                return;
            }
        } else if (id == ResourceIds.dialogCancel) {
            try {
                // Exceptions from dismiss are caught here, so cancel does not propagate them.
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == ResourceIds.internalStorageItem) {
            // The two storage items act as a radio pair: selecting one clears the other's selected
            // and highlighted state and sets useInternalStorage.
            internalStorageIcon.setSelected(true);
            internalStorageIcon.setHighlighted(true);
            externalStorageIcon.setSelected(false);
            externalStorageIcon.setHighlighted(false);
            useInternalStorage = true;
        } else if (id == ResourceIds.externalStorageItem) {
            internalStorageIcon.setSelected(false);
            internalStorageIcon.setHighlighted(false);
            externalStorageIcon.setSelected(true);
            externalStorageIcon.setHighlighted(true);
            useInternalStorage = false;
        }
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }
}

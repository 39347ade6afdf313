/*
 * Lets the user set a count for one of two groups and hands the result to a listener.
 * createContentView loads the group's stored count and marks the matching row, or marks the custom
 * row and fills the input with the value. After that, onClick and afterTextChanged move the mark,
 * and confirmCount settles the final value. The view fields are only assigned in
 * createContentView, so the selection helpers must not run before it.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;
import app.ids.ColorRes;
import helper.AppConfig;
import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;
import theme.ThemeManager;
import util.AppConfig2;
import util.ToastUtils;

/**
 * Picks a count for the first or second group from the presets 3, 5, 8, 10 and 15 or a typed
 * value. On confirm it writes the count to both AppConfig2 and AppConfig.
 */
public class CountDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    /**
     * Decides which stored count is read and written, and which title, input hint and maximum
     * typed length are used.
     */
    private final boolean isFirstGroup;
    private final CountListener listener;
    private ColorImageView threeView;
    private ColorImageView fiveView;
    private ColorImageView eightView;
    private ColorImageView tenView;
    private ColorImageView fifteenView;
    private ColorImageView customView;
    private EditText inputView;
    /**
     * The count that is currently marked: the loaded stored value at first, a preset value after a
     * preset tap, and the typed value once confirmCount parses it.
     */
    private int selectedCount;

    public CountDialog(Context context, boolean first, CountListener countListener) {
        super(context);
        isFirstGroup = first;
        listener = countListener;
    }

    /**
     * Marks only the custom row, whatever the typed text is; it runs on every text change and on a
     * tap of the custom row, so typing always moves the mark off a preset.
     */
    private void selectPresetSelected() {
        clearSelection();
        customView.setSelected(true);
        customView.setHighlighted(true);
    }

    /**
     * Maps selectedCount to its preset view; any value other than 3, 5, 8, 10 or 15 marks the
     * custom row, so a stored 7 shows as custom.
     */
    private void updatePresetSelection() {
        clearSelection();
        switch (selectedCount) {
            case 3:
                selectView(threeView);
                break;
            case 5:
                selectView(fiveView);
                break;
            case 8:
                selectView(eightView);
                break;
            case 10:
                selectView(tenView);
                break;
            case 15:
                selectView(fifteenView);
                break;
            default:
                selectView(customView);
                break;
        }
    }

    private void selectView(ColorImageView imageView) {
        imageView.setSelected(true);
        imageView.setHighlighted(true);
    }

    /**
     * Resets both the selected and the highlighted state on all six views, so exactly one row is
     * marked after a select call.
     */
    private void clearSelection() {
        threeView.setSelected(false);
        fiveView.setSelected(false);
        eightView.setSelected(false);
        tenView.setSelected(false);
        fifteenView.setSelected(false);
        customView.setSelected(false);
        threeView.setHighlighted(false);
        fiveView.setHighlighted(false);
        eightView.setHighlighted(false);
        tenView.setHighlighted(false);
        fifteenView.setHighlighted(false);
        customView.setHighlighted(false);
    }

    /**
     * Only the custom row reads the input; a preset keeps the selectedCount that onClick set.
     */
    private void confirmCount() {
        if (customView.isSelected()) {
            // Zero doubles as the failure marker: empty text, non-numeric text or a typed 0 all
            // leave count at 0, show a toast and keep the dialog open.
            int count = 0;
            try {
                count = Integer.parseInt(inputView.getText().toString());
            } catch (Exception ignored) {
            }
            if (count == 0) {
                ToastUtils.show(context, StringRes.invalid_count);
                return;
            }
            selectedCount = count;
        }
        if (isFirstGroup) {
            AppConfig2.firstCount = selectedCount;
            AppConfig.getInstance().setFirstCount(AppConfig2.firstCount);
        } else {
            AppConfig2.secondCount = selectedCount;
            AppConfig.getInstance().setSecondCount(AppConfig2.secondCount);
        }
        // The listener receives the count as a decimal string, so 15 arrives as "15".
        if (listener != null) {
            listener.onCountSelected(String.valueOf(selectedCount));
        }
        dismiss();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit marks the custom row, including the prefill done by setText in
        // createContentView.
        selectPresetSelected();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialog_count, null);
        ((TextView) contentView.findViewById(ResourceIds.dialog_title)).setText(isFirstGroup ? StringRes.first_count_title : StringRes.second_count_title);
        contentView.findViewById(ResourceIds.count_three_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.count_five_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.count_eight_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.count_ten_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.count_fifteen_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.count_custom_item).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialog_confirm).setOnClickListener(this);
        contentView.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        threeView = contentView.findViewById(ResourceIds.count_three_check);
        fiveView = contentView.findViewById(ResourceIds.count_five_check);
        eightView = contentView.findViewById(ResourceIds.count_eight_check);
        tenView = contentView.findViewById(ResourceIds.count_ten_check);
        fifteenView = contentView.findViewById(ResourceIds.count_fifteen_check);
        customView = contentView.findViewById(ResourceIds.count_custom_check);
        inputView = contentView.findViewById(ResourceIds.count_custom_input);
        if (ThemeManager.getInstance().getTheme().isDarkTheme()) {
            inputView.setHighlightColor(customView.getResources().getColor(ColorRes.highlight_dark));
        } else {
            inputView.setHighlightColor(customView.getResources().getColor(ColorRes.highlight_light));
        }
        // The watcher is added before the prefill below, so filling the input also fires
        // afterTextChanged, which marks the custom row again.
        inputView.addTextChangedListener(this);
        InputFilter[] filters;
        // The length filter caps typed input at three digits for the first group and two for the
        // second, matching the hints; the second group can therefore take at most 99.
        if (isFirstGroup) {
            selectedCount = AppConfig2.firstCount;
            inputView.setHint("1-999");
            filters = new InputFilter[]{new InputFilter.LengthFilter(3)};
        } else {
            selectedCount = AppConfig2.secondCount;
            inputView.setHint("1-99");
            filters = new InputFilter[]{new InputFilter.LengthFilter(2)};
        }
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setFilters(filters);
        // Must run after all views are found; after it, the custom check tells whether the stored
        // count is a non-preset value.
        updatePresetSelection();
        if (customView.isSelected()) {
            // Prefills a non-preset count and selects all of it on focus, so typing replaces it
            // instead of adding to it.
            inputView.setText(String.valueOf(selectedCount));
            inputView.setSelectAllOnFocus(true);
        }
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Preset rows set the count and fall through to updatePresetSelection; custom, confirm and
        // cancel return early, and unknown ids do nothing.
        int viewId = view.getId();
        if (viewId == ResourceIds.count_three_item) {
            selectedCount = 3;
        } else if (viewId == ResourceIds.count_five_item) {
            selectedCount = 5;
        } else if (viewId == ResourceIds.count_eight_item) {
            selectedCount = 8;
        } else if (viewId == ResourceIds.count_ten_item) {
            selectedCount = 10;
        } else if (viewId == ResourceIds.count_fifteen_item) {
            selectedCount = 15;
        } else if (viewId == ResourceIds.count_custom_item) {
            selectPresetSelected();
            return;
        } else if (viewId == ResourceIds.dialog_confirm) {
            confirmCount();
            return;
        } else if (viewId == ResourceIds.dialog_cancel) {
            dismiss();
            return;
        } else {
            return;
        }
        updatePresetSelection();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface CountListener {
        void onCountSelected(String count);
    }
}

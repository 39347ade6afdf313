package util;

import android.text.InputFilter;
import android.widget.EditText;

public final class TextInputUtil {

    private TextInputUtil() {
    }

    /** Lets the input hold maxLength characters at most. */
    public static void setMaxLength(EditText input, int maxLength) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** The input's text, trimmed when trim is set. */
    public static String getText(EditText input, boolean trim) {
        String text = input.getText().toString();
        return trim ? text.trim() : text;
    }
}

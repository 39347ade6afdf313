package helper;

import android.text.format.DateFormat;
import android.text.format.Formatter;

import util.ApplicationHelper;

/** Dates, times and sizes as the device's locale writes them. */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static CharSequence formatDate(long millis) {
        return DateFormat.getDateFormat(ApplicationHelper.getInstance().getApplication()).format(millis);
    }

    public static CharSequence formatTime(long millis) {
        return DateFormat.getTimeFormat(ApplicationHelper.getInstance().getApplication()).format(millis);
    }

    /** A file size in bytes, as "1.2 MB". */
    public static CharSequence formatSize(long bytes) {
        return Formatter.formatFileSize(ApplicationHelper.getInstance().getApplication(), bytes);
    }
}

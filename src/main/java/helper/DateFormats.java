package helper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date formats the app names things by. */
public final class DateFormats {

    private DateFormats() {
    }

    /** For the names of saved pictures: the time to the millisecond, e.g. 20260101_093015123. */
    public static SimpleDateFormat getFileNameFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);
    }
}

package util;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.Objects;

/** Comparisons of subtitle searches and of the subtitles found; null is equal to null alone. */
public final class SubtitleUtil {

    private SubtitleUtil() {
    }

    /** Whether both ask for the same: the same video, file name and languages. */
    public static boolean isSame(SubtitleRequest a, SubtitleRequest b) {
        return a == b || a != null && b != null && Objects.equals(a.getImage(), b.getImage())
                && Objects.equals(a.getFileName(), b.getFileName()) && Objects.equals(a.getLanguages(), b.getLanguages());
    }

    /** Whether both are the same file: the same language and file name. */
    public static boolean isEqual(SubtitleInfo a, SubtitleInfo b) {
        return a == b || a != null && b != null && Objects.equals(a.getLanguage(), b.getLanguage())
                && Objects.equals(a.getFileName(), b.getFileName());
    }

    /** The number in text, or fallback where there is none. */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

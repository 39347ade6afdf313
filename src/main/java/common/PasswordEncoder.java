package common;

import java.text.NumberFormat;

/** Number formats of the gallery's counts. */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    /** A count with the locale's digit grouping, such as 1,234. */
    public static String formatCount(int count) {
        return NumberFormat.getIntegerInstance().format(count);
    }

    /** The characters of text a file name cannot hold, each once; empty when there are none. */
    public static String findIllegalChars(String text) {
        StringBuilder found = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ("\\/:*?\"<>|".indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }

    /** Text as a question or answer is judged: without the white space around it. */
    public static String normalize(String text) {
        return text.trim();
    }
}

package common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import helper.DownloadRecords;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readString(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DownloadRecords.copy(input, out, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** As readString, a failure to read giving the text read so far: none. */
    public static String readText(InputStream in) {
        try {
            return readString(in);
        } catch (IOException e) {
            return "";
        }
    }
}
